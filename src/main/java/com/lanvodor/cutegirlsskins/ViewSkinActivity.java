/*
 * Shows one skin, looked up in the app database by the id in the launching intent, as a 3D model,
 * and lets the user toggle it as a favorite or export it. The skin image is decoded again from
 * assets, using the path in skin.skin, by each step that needs it. Export takes one of three
 * routes. It can save a PNG into the pictures folder. Before Android 11 it can write a fixed
 * custom.png into a game folder. On Android 11 and later it zips a skin pack and hands it to one
 * package through a content URI, after a one-time instruction screen. Saves that lack storage
 * permission record lastAction, lastBitmap and lastName, so that onPermissions can replay them
 * once the grant arrives.
 */
package com.lanvodor.cutegirlsskins;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.lanvodor.cutegirlsskins.ads.NativeAdView;
import com.lanvodor.cutegirlsskins.database.Favorite;
import com.lanvodor.cutegirlsskins.database.MinecraftSkin;
import com.lanvodor.cutegirlsskins.helper.MinecraftSkinRenderer;
import com.lanvodor.cutegirlsskins.render.utils.SkinRender;
import com.lanvodor.cutegirlsskins.utils.Preview2D;
import com.lanvodor.cutegirlsskins.utils.WebUtils;
import com.lanvodor.cutegirlsskins.view.SkinGLSurfaceView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Objects;
import java.util.Random;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ViewSkinActivity extends AppCompatActivity
{

	/**
	 * Request code checked in onRequestPermissionsResult; results for any other code are ignored
	 * there.
	 */
	private final static int REQUEST_PERMISSIONS = 1241;

	@BindView(R.id.btn_favourite) ImageView mFavBtn;

	private MinecraftSkin skin;
	private boolean isFavorite;
	/**
	 * Base name of the PNG inside the exported pack, fixed when the activity is built so the zip
	 * entry and the texture value in skins.json always agree.
	 */
	private String uName = "skin_tmp_" + System.currentTimeMillis();
	private MinecraftSkinRenderer mRenderer;
	private SkinGLSurfaceView mGLSurfaceView;
	private Bitmap skinBitmap;
	/**
	 * Together with lastName and lastAction, holds what a save needs to run again after the
	 * permission dialog returns.
	 */
	private Bitmap lastBitmap;
	private ActionType lastAction;
	private String lastName;

	/**
	 * Channel id shared by the channel created in showNotify and every notification built there.
	 */
	private static final String CHANNEL_ID = "69P699966";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_view_skin);

		// A missing connection only shows an alert; setup carries on.
		if (!WebUtils.checkConnection(this))
		{
			WebUtils.showAlert(this);
		}

		ButterKnife.bind(this);

		// Falls back to 0 when the intent has no SKIN extra.
		long id = getIntent().getLongExtra("SKIN", 0);

		skin = App.getInstance().getMainDatabase().getSkins().getById(id);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		mGLSurfaceView = findViewById(R.id.skinGlSurfaceView);

		try
		{
			InputStream inputStream = getAssets().open(skin.skin);
			skinBitmap = BitmapFactory.decodeStream(inputStream);
			inputStream.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		// The flag given to the renderer is the negation of SkinRender.isSteveSkin for this
		// bitmap.
		mRenderer = new MinecraftSkinRenderer(this, skinBitmap, !SkinRender.isSteveSkin(skinBitmap));
		mGLSurfaceView.setRenderer(mRenderer, metrics.density);
		// Places the GL surface above the activity window so the model draws over the layout.
		mGLSurfaceView.setZOrderOnTop(true);

		mRenderer.updateTexture(skinBitmap);
		mRenderer.mCharacter.setRunning(false);

		if (getSupportActionBar() != null)
		{
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		loadFavouritesData();

		setTitle(skin.name);
	}

	/**
	 * Caches in isFavorite whether a favorite row exists for this skin and shows the filled or
	 * outlined heart to match; checkFavorite and the permission callback both call it to refresh
	 * the icon.
	 */
	private void loadFavouritesData()
	{
		isFavorite = App.getInstance().getMainDatabase().getFavorites().getBySkinId(skin.id) != null;

		if (isFavorite)
		{
			mFavBtn.setImageResource(R.drawable.ic_favorite_black_24dp);
		}
		else
		{
			mFavBtn.setImageResource(R.drawable.ic_favorite_border_black_24dp);
		}
	}

	/**
	 * Handles both the favorite and export buttons. The asset is decoded up front so the export
	 * lambdas can capture bitmap; any exception in here is only printed.
	 */
	@OnClick({R.id.btn_favourite, R.id.export_skin})
	void onBtnsClick(View view)
	{
		try
		{
			InputStream inputStream = getAssets().open(skin.skin);

			Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
			inputStream.close();

			// Without a connection neither button acts; only the alert appears.
			if (!WebUtils.checkConnection(this))
			{
				WebUtils.showAlert(this);
			}
			else
			{
				switch (view.getId())
				{
					case R.id.btn_favourite:
						checkFavorite();
						break;

					case R.id.export_skin:
						ConstraintLayout constraintLayout = (ConstraintLayout) getLayoutInflater()
							.inflate(R.layout.download_dialog, null, false);

						NativeAdView nativeAdView = constraintLayout.findViewById(R.id.nativeAdView);
						LinearLayout buttons = constraintLayout.findViewById(R.id.buttons);
						ProgressBar progressBar = constraintLayout.findViewById(R.id.progressBar);


						// The loader fills nativeAdView. Both callbacks hide the progress bar and
						// reveal the buttons, so the user can still choose an export when no ad
						// arrives.
						AdLoader adLoader = new AdLoader.Builder(ViewSkinActivity.this, getString(R.string.ads_native_id))
							.forUnifiedNativeAd(nativeAdView::setNativeAd)
							.withAdListener(new AdListener()
							{
								@Override
								public void onAdLoaded()
								{
									nativeAdView.setVisibility(View.VISIBLE);
									progressBar.setVisibility(View.GONE);
									buttons.setVisibility(View.VISIBLE);
								}

								@Override
								public void onAdFailedToLoad(LoadAdError loadAdError)
								{
									// Toast shows the ad error message followed by its code in
									// brackets, for example a message then [3].
									Toast.makeText(ViewSkinActivity.this, loadAdError.getMessage() + "[" + loadAdError.getCode() + "]", Toast.LENGTH_LONG).show();
									nativeAdView.setVisibility(View.GONE);
									progressBar.setVisibility(View.GONE);
									buttons.setVisibility(View.VISIBLE);
								}
							})
							.build();

						adLoader.loadAd(new AdRequest.Builder().build());

						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setCancelable(true);
						builder.setView(constraintLayout);

						final AlertDialog dialog = builder.create();

						constraintLayout.findViewById(R.id.btn_in_gallery)
							.setOnClickListener((View v) ->
							{
								// The name is kept only in lastName for a permission replay,
								// because saveImage is given null and picks its own file name.
								saveSkinToGallery(bitmap, System.currentTimeMillis() + skin.name);
								dialog.dismiss();
							});

						constraintLayout.findViewById(R.id.btn_in_game)
							.setOnClickListener((View v) ->
							{
								// On Android 11 and later the first export opens
								// InstructionActivity and returns early, leaving the dialog open;
								// onActivityResult runs the export when it comes back with
								// RESULT_OK.
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
								{
									if (canShowInstruction())
									{
										startActivityForResult(new Intent(this, InstructionActivity.class), 1);
										return;
									}
									else
									{
										exportAndroid11();
									}
								}
								else
								{
									saveSkinToMineCraft(bitmap);
								}

								dialog.dismiss();
							});

						// With a transparent window background, only the inflated layout's own
						// background is visible.
						Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
						dialog.show();

						break;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Writes show=false to the export_instruction preferences; canShowInstruction reads it with a
	 * default of true, so the instruction shows until one RESULT_OK return.
	 */
	private void saveInstructionState()
	{
		SharedPreferences preferences = getSharedPreferences("export_instruction", MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("show", false);
		editor.apply();
	}

	private boolean canShowInstruction()
	{
		SharedPreferences preferences = getSharedPreferences("export_instruction", MODE_PRIVATE);
		return preferences.getBoolean("show", true);
	}

	/**
	 * Rebuilds the pack file, exposes it through the FileProvider authority formed from the
	 * package name plus .FileProvider, and asks one package to view it. Any failure ends in the
	 * export_error toast.
	 */
	private void exportAndroid11()
	{
		try
		{
			createSkinFile();
			// The authority must match a provider declared for this app, otherwise getUriForFile
			// throws and the catch below handles it.
			Uri contentUri = FileProvider.getUriForFile(this, getPackageName() + ".FileProvider", getSkinFile());

			Intent shareIntent = new Intent(Intent.ACTION_VIEW);

			// The view intent is limited to one package, and the read grant lets that app open the
			// content URI. If that package is missing, startActivity throws and the catch below
			// shows an error.
			shareIntent.setPackage("com.mojang.minecraftpe");
			shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);

			shareIntent.setDataAndType(contentUri, "application/octet-stream");

			startActivity(shareIntent);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Toast.makeText(this, R.string.export_error, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Recreates the pack at getSkinFile from scratch. Any old file is deleted and the parent
	 * directories are made. It then writes a zip holding the manifest, the skins list, the
	 * language list, the ru_RU strings and the skin PNG copied byte for byte from assets.
	 * IOExceptions propagate to exportAndroid11.
	 */
	private void createSkinFile() throws IOException
	{
		File file = getSkinFile();

		if (file.exists())
		{
			file.delete();
		}

		if (!file.getParentFile().exists())
		{
			file.getParentFile().mkdirs();
		}

		file.createNewFile();

		BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
		ZipOutputStream zipOutputStream = new ZipOutputStream(bos);

		//needed files
		zipOutputStream.putNextEntry(new ZipEntry("manifest.json"));
		zipOutputStream.write(generateManifestJson().getBytes());
		zipOutputStream.closeEntry();

		zipOutputStream.putNextEntry(new ZipEntry("skins.json"));
		zipOutputStream.write(generateSkinsJson().getBytes());
		zipOutputStream.closeEntry();

		zipOutputStream.putNextEntry(new ZipEntry("texts/languages.json"));
		zipOutputStream.write(generateLanguagesJson().getBytes());
		zipOutputStream.closeEntry();

		zipOutputStream.putNextEntry(new ZipEntry("texts/ru_RU.lang"));
		zipOutputStream.write(generateLang().getBytes());
		zipOutputStream.closeEntry();

		// Entry name equals the texture value written by generateSkinsJson, which is why both use
		// uName.
		zipOutputStream.putNextEntry(new ZipEntry(uName + ".png"));
		InputStream in = getAssets().open(skin.skin);
		byte[] buf = new byte[2048];
		// Copies in 2048-byte chunks until read returns -1 at the end of the asset.
		for (int i = in.read(buf); i >= 0; i = in.read(buf))
		{
			zipOutputStream.write(buf, 0, i);
		}
		in.close();
		zipOutputStream.closeEntry();

		// Closing writes the zip's central directory and flushes the buffered stream; without it
		// the file would be incomplete.
		zipOutputStream.close();
	}

	/**
	 * Keys must match the localization names in skins.json. For asset skins/girl12.png the number
	 * is 12, giving skinpack.SkinPackWithSkin12=app name #12, then skin.SkinPackWithSkin12.Skin12
	 * with the skin label and #12.
	 */
	private String generateLang()
	{
		return "skinpack." + getSkinPackLocalization() + "=" + getString(R.string.app_name) + " #" + getSkinNumber() + "\n" +
			"skin." + getSkinPackLocalization() + "." + getSkinLocalization() + "=Скин #" + getSkinNumber();
	}

	private String generateLanguagesJson()
	{
		// Declares ru_RU as the only language, matching the texts/ru_RU.lang entry.
		return "[\"ru_RU\"]";
	}

	private String generateManifestJson()
	{
		// Each call draws two fresh random UUIDs, one for the header and one for the module, so
		// every export gets new identifiers.
		return "{" +
			"\"format_version\": 1," +
			" \"header\": {" +
			" \"name\": \"" + getString(R.string.app_name) + "\"," +
			"\"uuid\": \"" + UUID.randomUUID() + "\"," +
			"\"version\": [1, 0, 0]" +
			" }," +
			"\"modules\": [" +
			" {" +
			"\"type\": \"skin_pack\"," +
			"\"uuid\": \"" + UUID.randomUUID() + "\"," +
			"\"version\": [1, 0, 0]" +
			" }" +
			"]" +
			"}";
	}

	private String getSkinLocalization()
	{
		return "Skin" + getSkinNumber();
	}

	private String getSkinPackLocalization()
	{
		return "SkinPackWithSkin" + getSkinNumber();
	}

	/**
	 * Takes the last path segment without .png and strips ASCII letters. For skins/girl12.png:
	 * skins/girl12, then girl12, then 12. Non-letters stay, so girl_12 gives _12.
	 */
	private String getSkinNumber()
	{
		String[] cropped = this.skin.skin.replace(".png", "").split("/");
		return cropped[cropped.length - 1].replaceAll("[a-zA-Z]", "");
	}

	/**
	 * Decodes the asset once more only to choose the geometry. Preview2D.isAlexSkin true selects
	 * customSlim, otherwise custom. The bitmap is recycled before the JSON is built.
	 */
	private String generateSkinsJson() throws IOException
	{
		InputStream inputStream = getAssets().open(skin.skin);

		Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
		inputStream.close();

		String geometry = !Preview2D.isAlexSkin(bitmap) ? "geometry.humanoid.custom" : "geometry.humanoid.customSlim";

		bitmap.recycle();

		return "{" +
			"\"geometry\": \"skinpacks/skins.json\"," +
			" \"skins\": [" +
			" {" +
			"\"localization_name\": \"" + getSkinLocalization() + "\"," +
			"\"geometry\": \"" + geometry + "\"," +
			"\"texture\": \"" + uName + ".png\"," +
			"\"type\": \"free\"" +
			"" +
			" }" +
			"]," +
			"\"serialize_name\": \"" + getSkinPackLocalization() + "\"," +
			"\"localization_name\": \"" + getSkinPackLocalization() + "\"" +
			"" +
			" }";
	}

	private File getSkinFile()
	{
		// replace changes every occurrence of png, so skins/girl12.png becomes skins/girl12.mcpack
		// under the app's external files directory. A subfolder in the path is why createSkinFile
		// creates parent directories.
		return new File(getExternalFilesDir(null), skin.skin.replace("png", "mcpack"));
	}

	private void showNotify() throws IOException
	{
		Random rnd = new Random();
		// nextInt(9991) yields 0..9990, so ids run from 10 to 10000 and successive notifications
		// rarely replace each other.
		int notificationId = 10 + rnd.nextInt(9991);

		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		// Create the NotificationChannel, but only on API 26+
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			CharSequence name = "Skins chanel";
			String description = "Skins chanel";
			int importance = NotificationManager.IMPORTANCE_DEFAULT;
			NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
			channel.setDescription(description);
			// Register the channel with the system
			notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			if (notificationManager != null)
			{
				notificationManager.createNotificationChannel(channel);
			}
		}

		InputStream inputStream = getAssets().open(skin.skin);

		Bitmap mainBitmap = BitmapFactory.decodeStream(inputStream);
		inputStream.close();

		// The freshly decoded asset serves as both the large icon and the expanded big picture.
		NotificationCompat.Builder mBuilder =
			new NotificationCompat.Builder(this, CHANNEL_ID)
				.setLargeIcon(mainBitmap)
				.setSmallIcon(R.drawable.ic_download_icon)
				.setContentTitle(skin.name)
				.setContentText(getString(R.string.downloaded))
				.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(mainBitmap));

		Notification notification = mBuilder.build();
		notificationManager.notify(notificationId, notification);
	}

	/**
	 * Stores bitmap and name before the permission check so onPermissions can call this again with
	 * the same arguments after a grant.
	 */
	private void saveSkinToGallery(Bitmap bitmap, String name)
	{
		lastBitmap = bitmap;
		lastName = name;

		if (!permissions())
		{
			requirePermissions(ActionType.SAVE_TO_GALLERY);
			return;
		}

		// A null outFile lets the pre-Android 11 branch name the file by timestamp and register it
		// in the media store.
		saveImage(bitmap, Environment.DIRECTORY_PICTURES, null);
		Toast.makeText(ViewSkinActivity.this, R.string.skin_saved_gallery, Toast.LENGTH_SHORT).show();

		try
		{
			showNotify();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing for a null stream. Otherwise it writes a PNG, where the quality value has no
	 * effect on lossless output, closes the stream and only prints errors.
	 */
	private void saveImageToStream(Bitmap bitmap, OutputStream outputStream)
	{
		if (outputStream != null)
		{
			try
			{
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
				outputStream.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * SDK above Q means Android 11 and later. There the image goes through MediaStore under
	 * RELATIVE_PATH and outFile is not used. Earlier versions write directly to external storage
	 * root plus folderName.
	 */
	private void saveImage(Bitmap bitmap, @NonNull String folderName, String outFile)
	{
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q)
		{
			ContentValues values = contentValues();
			values.put(MediaStore.Images.Media.RELATIVE_PATH, folderName + "/");
			// The row stays pending while the bytes are written, then the update below clears the
			// flag so other apps can see it.
			values.put(MediaStore.Images.Media.IS_PENDING, true);
			Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			if (uri != null)
			{
				try
				{
					saveImageToStream(bitmap, getContentResolver().openOutputStream(uri));
					values.put(MediaStore.Images.Media.IS_PENDING, false);
					getContentResolver().update(uri, values, null, null);
				}
				catch (FileNotFoundException e)
				{
					e.printStackTrace();
				}
			}
		}
		else
		{
			File directory = new File(Environment.getExternalStorageDirectory().toString() + '/' + folderName);

			if (!directory.exists())
			{
				directory.mkdirs();
			}
			// Example: outFile custom.png writes folderName/custom.png and replaces any earlier
			// file there; a null outFile gives a name such as 1234.png.
			String fileName = outFile == null ? System.currentTimeMillis() + ".png" : outFile;
			File file = new File(directory, fileName);
			try
			{
				saveImageToStream(bitmap, new FileOutputStream(file));
				ContentValues values = contentValues();
				values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
				// Only files with a generated name are added to the media store
				if (outFile == null)
				{
					getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				}
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
			}
		}
	}

	private ContentValues contentValues()
	{
		// DATE_ADDED is stored in seconds and DATE_TAKEN in milliseconds, so 5000 ms becomes 5 for
		// DATE_ADDED.
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
		{
			values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
		}
		return values;
	}


	/**
	 * Only lastBitmap is recorded for a replay. The save always targets custom.png in the fixed
	 * folder, replacing the previous export.
	 */
	private void saveSkinToMineCraft(Bitmap bitmap)
	{
		lastBitmap = bitmap;

		if (!permissions())
		{
			requirePermissions(ActionType.SAVE_TO_GAME);
			return;
		}

		saveImage(bitmap, "games/com.mojang/minecraftpe", "custom.png");
		Toast.makeText(ViewSkinActivity.this, R.string.skin_saved_minecraft, Toast.LENGTH_SHORT).show();

		try
		{
			showNotify();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Re-queries the database instead of trusting isFavorite, then deletes the existing row or
	 * inserts a new one for skin.id. loadFavouritesData then reloads the flag and icon.
	 */
	public void checkFavorite()
	{
		Favorite f = App.getInstance().getMainDatabase().getFavorites().getBySkinId(skin.id);

		isFavorite = f != null;

		if (isFavorite)
		{
			App.getInstance().getMainDatabase().getFavorites().delete(f);
		}
		else
		{
			f = new Favorite();
			f.skin_id = skin.id;

			App.getInstance().getMainDatabase().getFavorites().insert(f);
		}

		loadFavouritesData();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();

		switch (id)
		{
			case android.R.id.home:
				// The action bar's up arrow closes this screen.
				finish();
				return false;

		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// If the renderer's texture bitmap has been recycled, the asset is decoded again and
		// uploaded before the GL surface resumes.
		if (mRenderer.mCharacter.selected_resource.isRecycled())
		{
			InputStream inputStream;
			Bitmap bitmap = null;
			try
			{
				inputStream = getAssets().open(skin.skin);
				bitmap = BitmapFactory.decodeStream(inputStream);
				inputStream.close();

				mRenderer.updateTexture(bitmap);
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		mGLSurfaceView.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Any RESULT_OK, whatever the request code, marks the instruction as seen and runs the
		// export.
		if (resultCode == RESULT_OK)
		{
			saveInstructionState();
			exportAndroid11();
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();

		mGLSurfaceView.onPause();
	}

	private void requirePermissions(ActionType action)
	{
		// Recorded so onPermissions knows which save to replay after the dialog.
		lastAction = action;
		String[] permissionsN = {
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
		};
		ActivityCompat.requestPermissions(this, permissionsN, REQUEST_PERMISSIONS);
	}

	/**
	 * True only when both the read and write storage permissions are granted.
	 */
	private boolean permissions()
	{
		int result1 = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		int result2 = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);

		return result1 == PackageManager.PERMISSION_GRANTED && result2 == PackageManager.PERMISSION_GRANTED;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		if (requestCode == REQUEST_PERMISSIONS)
		{
			// An empty results array means the request ended without an answer and counts as a
			// denial, as does any single denied permission.
			if (grantResults.length != 0)
			{
				for (int grantResult : grantResults)
				{
					if (grantResult != PackageManager.PERMISSION_GRANTED)
					{
						onPermissions(false);
						return;
					}
				}
				loadFavouritesData();
				onPermissions(true);
			}
			else
			{
				onPermissions(false);
			}
		}
	}

	public void onPermissions(boolean isAllow)
	{
		if (!isAllow)
		{
			Toast.makeText(this, R.string.permission_error, Toast.LENGTH_LONG).show();
		}
		else
		{
			// Replays the save that triggered the request, using the bitmap and name stored before
			// it.
			switch (lastAction)
			{
				case SAVE_TO_GAME:
				{
					saveSkinToMineCraft(lastBitmap);
					break;
				}
				case SAVE_TO_GALLERY:
				{
					saveSkinToGallery(lastBitmap, lastName);
					break;
				}
			}
		}
	}

	/**
	 * Tells onPermissions which save is waiting on the storage grant.
	 */
	enum ActionType
	{
		SAVE_TO_GAME, SAVE_TO_GALLERY
	}
}

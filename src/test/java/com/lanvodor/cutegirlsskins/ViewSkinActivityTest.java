/*
 * Robolectric tests of the skin viewer, opened with a SKIN id extra. They cover the title and
 * favourite icon, the favourite toggle writing to the database, and the offline alert that leaves
 * both buttons without effect. They also cover the download dialog with its ad failure, saving to
 * the gallery after a storage permission request, and exporting a skin pack to the game through
 * the instructions screen. Helpers open the activity from an intent, click a view and drain the
 * main looper, and drive the two-step download dialog.
 */
package com.lanvodor.cutegirlsskins;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.lanvodor.cutegirlsskins.database.MainDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.zip.ZipFile;

@RunWith(RobolectricTestRunner.class)
public class ViewSkinActivityTest {

    /**
     * Both storage permissions, in the order the grant arrays below follow.
     */
    private static final String[] STORAGE = {READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE};
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * This is the database App opened at start, so rows written or checked here are the ones the
     * activity uses.
     */
    private final MainDatabase database = App.getInstance().getMainDatabase();
    private ActivityController<ViewSkinActivity> controller;

    private ViewSkinActivity open(long skinId) {
        Intent intent = new Intent(app, ViewSkinActivity.class).putExtra("SKIN", skinId);
        // setup() runs create, start and resume, so the activity is on screen when it is returned.
        controller = Robolectric.buildActivity(ViewSkinActivity.class, intent).setup();
        return controller.get();
    }

    private static void click(View view, int id) {
        view.findViewById(id).performClick();
        // Idling runs the posted work a click triggers, such as a dialog or a toast, before the
        // next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the download dialog and clicks one of its buttons. */
    private static void download(ViewSkinActivity activity, int button) {
        click(activity.getWindow().getDecorView(), R.id.export_skin);
        // The second click lands in the newest dialog, the one the export click just showed.
        click(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), button);
    }

    private int favouriteIcon(ViewSkinActivity activity) {
        // Reads which drawable resource the button's current image was created from, so the
        // favourite state can be compared by id.
        return shadowOf(((ImageView) activity.findViewById(R.id.btn_favourite)).getDrawable()).getCreatedFromResId();
    }

    private static String entry(ZipFile pack, String name) throws IOException {
        // Reads the whole entry as UTF-8; this throws when no entry has that name.
        return new String(pack.getInputStream(pack.getEntry(name)).readAllBytes(), "UTF-8");
    }

    @Test
    public void showsTheSkinThroughPauseAndResumeAndClosesOnUp() {
        ViewSkinActivity activity = open(2);
        // Skin 2 is named Mint Girl in the catalogue and starts with no favourite row, hence the
        // outline icon.
        assertEquals("Mint Girl", activity.getTitle().toString());
        assertEquals(R.drawable.ic_favorite_border_black_24dp, favouriteIcon(activity));
        controller.pause().resume();
        assertFalse(activity.isFinishing());
        // The up arrow arrives as the android.R.id.home menu item and must finish the activity.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
        controller.destroy();
    }

    @Test
    public void favouriteButtonAddsAndRemovesTheRow() {
        ViewSkinActivity activity = open(1);
        click(activity.getWindow().getDecorView(), R.id.btn_favourite);
        assertNotNull(database.getFavorites().getBySkinId(1));
        assertEquals(R.drawable.ic_favorite_black_24dp, favouriteIcon(activity));
        click(activity.getWindow().getDecorView(), R.id.btn_favourite);
        // A second tap deletes the row and restores the outline icon.
        assertNull(database.getFavorites().getBySkinId(1));
        assertEquals(R.drawable.ic_favorite_border_black_24dp, favouriteIcon(activity));
    }

    @Test
    public void withoutConnectionOnlyTheAlertShows() {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Removing the active network makes a null-info connectivity check report offline.
        shadowOf(manager).setActiveNetworkInfo(null);
        ViewSkinActivity activity = open(1);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.no_connection), shadowOf(alert).getMessage().toString());
        // Both buttons are clicked while offline, yet neither adds a favourite nor opens the
        // download dialog, so the latest dialog is still the alert, which has no buttons view.
        click(activity.getWindow().getDecorView(), R.id.btn_favourite);
        click(activity.getWindow().getDecorView(), R.id.export_skin);
        assertNull(database.getFavorites().getBySkinId(1));
        assertNull(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.buttons));
    }

    @Test
    public void downloadDialogShowsTheAdErrorAndTheButtons() {
        ViewSkinActivity activity = open(1);
        click(activity.getWindow().getDecorView(), R.id.export_skin);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The toast carries the ad failure message with its code in brackets.
        assertEquals("No ad to show.[3]", ShadowToast.getTextOfLatestToast());
        // Visible buttons and a hidden progress bar show that the dialog left its waiting state
        // once the ad failed.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.buttons).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void galleryAsksForStorageThenReplaysTheSaveWhenGranted() {
        ViewSkinActivity activity = open(1);
        download(activity, R.id.btn_in_gallery);
        // 1241 is the code the storage request is made with, and both replays below must use the
        // same code.
        assertEquals(1241, shadowOf(activity).getLastRequestedPermission().requestCode);
        // When both permissions are denied, only the permission error toast appears.
        activity.onRequestPermissionsResult(1241, STORAGE, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(app.getString(R.string.permission_error), ShadowToast.getTextOfLatestToast());

        // Granting in the shadow app and then replaying the result mimics the user accepting the
        // system dialog.
        shadowOf(app).grantPermissions(STORAGE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // The save inserts a MediaStore row and writes to the URI with id 1, so a stream
        // registered for that URI captures the PNG bytes.
        shadowOf(app.getContentResolver()).registerOutputStream(
            ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), png);
        activity.onRequestPermissionsResult(1241, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        ContentValues values = shadowOf(app.getContentResolver()).getInsertStatements().get(0).getContentValues();
        // The image is expected in the shared Pictures folder, set through RELATIVE_PATH.
        assertEquals("Pictures/", values.getAsString(MediaStore.Images.Media.RELATIVE_PATH));
        assertTrue(png.size() > 0);
        assertEquals(app.getString(R.string.skin_saved_gallery), ShadowToast.getTextOfLatestToast());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A notification titled with the skin's name must report the download.
        Bundle notification = shadowOf(manager).getAllNotifications().get(0).extras;
        assertEquals("Pink Girl", notification.getString(Notification.EXTRA_TITLE));
        assertEquals(app.getString(R.string.downloaded), notification.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void gameExportShowsTheInstructionsUntilContinuedThenSendsThePack() throws IOException {
        ViewSkinActivity activity = open(1);
        File pack = new File(activity.getExternalFilesDir(null), "skins/girl1.mcpack");
        download(activity, R.id.btn_in_game);
        Intent instruction = shadowOf(activity).getNextStartedActivity();
        assertEquals(InstructionActivity.class.getName(), instruction.getComponent().getClassName());
        // Cancelling the instructions must leave no pack written and start nothing.
        shadowOf(activity).receiveResult(instruction, Activity.RESULT_CANCELED, null);
        assertFalse(pack.exists());
        assertNull(shadowOf(activity).getNextStartedActivity());

        download(activity, R.id.btn_in_game);
        instruction = shadowOf(activity).getNextStartedActivity();
        // RESULT_OK, as the continue button gives, makes the activity write the pack and then
        // start the viewing intent.
        shadowOf(activity).receiveResult(instruction, Activity.RESULT_OK, null);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The intent is aimed at the game's package, with a content URI from the app's
        // FileProvider authority.
        assertEquals("com.mojang.minecraftpe", view.getPackage());
        assertEquals("com.lanvodor.cutegirlsskins.FileProvider", view.getData().getAuthority());

        ZipFile zip = new ZipFile(pack);
        // Five entries: skins.json, manifest.json, the two text files and the texture that
        // skins.json names.
        assertEquals(5, zip.size());
        String skins = entry(zip, "skins.json");
        assertTrue(skins.contains("\"geometry.humanoid.custom\""));
        // The regex pulls the texture value out of skins.json, and the pack must contain an entry
        // with that name.
        assertNotNull(zip.getEntry(skins.replaceAll("(?s).*\"texture\": \"([^\"]+)\".*", "$1")));
        assertTrue(entry(zip, "manifest.json").contains("skin_pack"));
        assertEquals("[\"ru_RU\"]", entry(zip, "texts/languages.json"));
        // The language file must name the pack and the skin using the number of skin 1.
        assertTrue(entry(zip, "texts/ru_RU.lang").startsWith("skinpack.SkinPackWithSkin1=Cute Girls Skins #1\nskin.SkinPackWithSkin1.Skin1="));

        // Skin 2's pack is expected to declare the slim geometry instead of the regular one.
        ViewSkinActivity slim = open(2);
        download(slim, R.id.btn_in_game);
        assertEquals(Intent.ACTION_VIEW, shadowOf(slim).getNextStartedActivity().getAction());
        File slimPack = new File(activity.getExternalFilesDir(null), "skins/girl2.mcpack");
        assertTrue(entry(new ZipFile(slimPack), "skins.json").contains("\"geometry.humanoid.customSlim\""));
    }

    @Test
    public void belowAndroid11TheGameGetsCustomPng() {
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced to 29 to take the older export path, and the finally block restores it
        // so other tests see the real value.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
        try {
            shadowOf(app).grantPermissions(STORAGE);
            download(open(1), R.id.btn_in_game);
            // On that path, with storage granted, the texture is written directly as custom.png
            // under the game's folder in external storage.
            assertTrue(new File(Environment.getExternalStorageDirectory(), "games/com.mojang/minecraftpe/custom.png").length() > 0);
            assertEquals(app.getString(R.string.skin_saved_minecraft), ShadowToast.getTextOfLatestToast());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}

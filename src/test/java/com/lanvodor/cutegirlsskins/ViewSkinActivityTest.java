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
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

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
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

@RunWith(RobolectricTestRunner.class)
public class ViewSkinActivityTest {

    private static final String[] STORAGE = {READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE};
    private final Application app = RuntimeEnvironment.getApplication();
    private final MainDatabase database = App.getInstance().getMainDatabase();
    private ActivityController<ViewSkinActivity> controller;

    private ViewSkinActivity open(long skinId) {
        Intent intent = new Intent(app, ViewSkinActivity.class).putExtra("SKIN", skinId);
        controller = Robolectric.buildActivity(ViewSkinActivity.class, intent).setup();
        return controller.get();
    }

    private static void click(View view, int id) {
        view.findViewById(id).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Opens the download dialog and clicks one of its buttons. */
    private static void download(ViewSkinActivity activity, int button) {
        click(activity.getWindow().getDecorView(), R.id.export_skin);
        click(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), button);
    }

    private int favouriteIcon(ViewSkinActivity activity) {
        return shadowOf(((android.widget.ImageView) activity.findViewById(R.id.btn_favourite)).getDrawable()).getCreatedFromResId();
    }

    private Notification lastNotification() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications().get(0);
    }

    private static Map<String, String> unzip(File file) throws IOException {
        Map<String, String> entries = new HashMap<>();
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(file))) {
            for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                    out.write(buffer, 0, n);
                }
                entries.put(entry.getName(), out.toString("UTF-8"));
            }
        }
        return entries;
    }

    @Test
    public void showsTheSkinThroughPauseAndResumeAndClosesOnUp() {
        ViewSkinActivity activity = open(2);
        assertEquals("Mint Girl", activity.getTitle().toString());
        assertEquals(R.drawable.ic_favorite_border_black_24dp, favouriteIcon(activity));
        controller.pause().resume();
        assertFalse(activity.isFinishing());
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
        assertNull(database.getFavorites().getBySkinId(1));
        assertEquals(R.drawable.ic_favorite_border_black_24dp, favouriteIcon(activity));
    }

    @Test
    public void withoutConnectionOnlyTheAlertShows() {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        ViewSkinActivity activity = open(1);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.no_connection), shadowOf(alert).getMessage().toString());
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
        assertEquals("No ad to show.[3]", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.buttons).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void galleryAsksForStorageThenReplaysTheSaveWhenGranted() {
        ViewSkinActivity activity = open(1);
        download(activity, R.id.btn_in_gallery);
        assertEquals(1241, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(1241, STORAGE, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(app.getString(R.string.permission_error), ShadowToast.getTextOfLatestToast());

        shadowOf(app).grantPermissions(STORAGE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        shadowOf(app.getContentResolver()).registerOutputStream(
            android.content.ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), png);
        activity.onRequestPermissionsResult(1241, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        ContentValues values = shadowOf(app.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals("Pictures/", values.getAsString(MediaStore.Images.Media.RELATIVE_PATH));
        assertTrue(png.size() > 0);
        assertEquals(app.getString(R.string.skin_saved_gallery), ShadowToast.getTextOfLatestToast());
        assertEquals("Pink Girl", lastNotification().extras.getString(Notification.EXTRA_TITLE));
        assertEquals(app.getString(R.string.downloaded), lastNotification().extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void gameExportShowsTheInstructionsUntilContinuedThenSendsThePack() throws IOException {
        ViewSkinActivity activity = open(1);
        File pack = new File(activity.getExternalFilesDir(null), "skins/girl1.mcpack");
        download(activity, R.id.btn_in_game);
        Intent instruction = shadowOf(activity).getNextStartedActivity();
        assertEquals(InstructionActivity.class.getName(), instruction.getComponent().getClassName());
        shadowOf(activity).receiveResult(instruction, Activity.RESULT_CANCELED, null);
        assertFalse(pack.exists());
        assertNull(shadowOf(activity).getNextStartedActivity());

        download(activity, R.id.btn_in_game);
        instruction = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(instruction, Activity.RESULT_OK, null);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("com.mojang.minecraftpe", view.getPackage());
        assertEquals("com.lanvodor.cutegirlsskins.FileProvider", view.getData().getAuthority());

        Map<String, String> entries = unzip(pack);
        assertEquals(5, entries.size());
        String skins = entries.get("skins.json");
        assertTrue(skins.contains("\"geometry.humanoid.custom\""));
        String texture = skins.replaceAll("(?s).*\"texture\": \"([^\"]+)\".*", "$1");
        assertTrue(entries.containsKey(texture));
        assertTrue(entries.get("manifest.json").contains("skin_pack"));
        assertEquals("[\"ru_RU\"]", entries.get("texts/languages.json"));
        assertTrue(entries.get("texts/ru_RU.lang").startsWith("skinpack.SkinPackWithSkin1=Cute Girls Skins #1\nskin.SkinPackWithSkin1.Skin1="));

        ViewSkinActivity slim = open(2);
        download(slim, R.id.btn_in_game);
        assertEquals(Intent.ACTION_VIEW, shadowOf(slim).getNextStartedActivity().getAction());
        File slimPack = new File(activity.getExternalFilesDir(null), "skins/girl2.mcpack");
        assertTrue(unzip(slimPack).get("skins.json").contains("\"geometry.humanoid.customSlim\""));
    }

    @Test
    public void belowAndroid11TheGameGetsCustomPng() {
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
        try {
            shadowOf(app).grantPermissions(STORAGE);
            download(open(1), R.id.btn_in_game);
            assertTrue(new File(Environment.getExternalStorageDirectory(), "games/com.mojang/minecraftpe/custom.png").length() > 0);
            assertEquals(app.getString(R.string.skin_saved_minecraft), ShadowToast.getTextOfLatestToast());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}

/*
 * Defines the Room database of categories, skins and favourite rows, with one query interface per
 * table, and builds it as skins.db. On first creation a callback fills the categories and skins
 * from a CSV asset, while the favourites start empty. Queries may run on the main thread.
 */
package com.lanvodor.cutegirlsskins.database;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.room.Dao;
import androidx.room.Database;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

@Database(entities = {MinecraftSkinCategory.class, MinecraftSkin.class, Favorite.class}, version = 1, exportSchema = false)
public abstract class MainDatabase extends RoomDatabase {

    @Dao
    public interface CategoryDao {
        @Query("SELECT * FROM categories ORDER BY id")
        List<MinecraftSkinCategory> getAll();

        @Query("SELECT * FROM categories WHERE id = :id")
        MinecraftSkinCategory getById(long id);
    }

    @Dao
    public interface SkinDao {
        @Query("SELECT * FROM skins WHERE id = :id")
        MinecraftSkin getById(long id);

        @Query("SELECT * FROM skins WHERE category_id = :categoryId ORDER BY id")
        List<MinecraftSkin> getByCategory(long categoryId);

        /**
         * This is an inner join, so only skins that have a favourite row appear, ordered by the
         * favourite's generated id, that is, the order in which they were added. A skin with two
         * favourite rows appears twice.
         */
        @Query("SELECT skins.* FROM skins JOIN favorites ON favorites.skin_id = skins.id ORDER BY favorites.id")
        List<MinecraftSkin> getFavorites();
    }

    @Dao
    public interface FavoriteDao {
        @Query("SELECT * FROM favorites WHERE skin_id = :skinId")
        Favorite getBySkinId(long skinId);

        @Insert
        void insert(Favorite favorite);

        /**
         * Room deletes by primary key, so the Favorite passed in must carry the id read from the
         * table.
         */
        @Delete
        void delete(Favorite favorite);
    }

    public abstract CategoryDao getCategories();

    public abstract SkinDao getSkins();

    public abstract FavoriteDao getFavorites();

    /**
     * The database is filled from assets/catalogue.csv when it is first created; each line is
     * category id, category name, skin id, skin name, skin asset path.
     */
    public static MainDatabase create(Context context) {
        return Room.databaseBuilder(context, MainDatabase.class, "skins.db")
            .allowMainThreadQueries()
            .addCallback(new Callback() {
                // Room calls this only when the database file is first made, so later changes to
                // the CSV reach only a newly created database.
                @Override
                public void onCreate(@NonNull SupportSQLiteDatabase db) {
                    try (BufferedReader reader = new BufferedReader(
                        new InputStreamReader(context.getAssets().open("catalogue.csv"), "UTF-8"))) {
                        for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                            // Lines are split on every comma with no quoting, so names can't
                            // contain commas, and a line with fewer than five fields throws. A
                            // line such as 1,Cute,1,Pink Girl,skins/girl1.png gives the category
                            // row (1, Cute) and the skin row (1, Pink Girl, skins/girl1.png, 1).
                            String[] f = line.split(",");
                            // OR IGNORE is needed because every skin line repeats its category;
                            // only the first line for a category id sets its name.
                            db.execSQL("INSERT OR IGNORE INTO categories (id, name) VALUES (?, ?)", new Object[]{f[0], f[1]});
                            // This is a plain INSERT, so skin ids must be unique across the file
                            // or the constraint failure throws.
                            db.execSQL("INSERT INTO skins (id, name, skin, category_id) VALUES (?, ?, ?, ?)",
                                new Object[]{f[2], f[3], f[4], f[0]});
                        }
                    } catch (IOException e) {
                        // onCreate can't declare IOException, so a missing or unreadable asset is
                        // rethrown unchecked.
                        throw new IllegalStateException(e);
                    }
                }
            })
            .build();
    }
}

/*
 * Room table of favourites; each row points at a skin through skin_id.
 */
package com.lanvodor.cutegirlsskins.database;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "favorites")
public class Favorite {

    @PrimaryKey(autoGenerate = true)
    public long id;
    public long skin_id;
}

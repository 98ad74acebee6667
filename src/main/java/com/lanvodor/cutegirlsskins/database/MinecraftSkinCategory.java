/*
 * Room row for a category; its name becomes the tab title.
 */
package com.lanvodor.cutegirlsskins.database;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "categories")
public class MinecraftSkinCategory {

    @PrimaryKey
    public long id;
    public String name;
}

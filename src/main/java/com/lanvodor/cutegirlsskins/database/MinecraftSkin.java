package com.lanvodor.cutegirlsskins.database;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "skins")
public class MinecraftSkin {

    @PrimaryKey
    public long id;
    public String name;
    /** Asset path of the skin's PNG, such as "skins/girl12.png". */
    public String skin;
    public long category_id;
}

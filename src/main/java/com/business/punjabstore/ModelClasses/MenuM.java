/*
 * Models a category tree and fetches it with a GET on the categories path. initWithJSON fills one
 * node from a JSON string and recurses into children_data, keeping only the children whose
 * is_active is true.
 */
package com.business.punjabstore.ModelClasses;

import android.content.Context;

import com.business.punjabstore.Callbacks.FRequestCallback;
import com.business.punjabstore.Connections.HTTP;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuM {

    private static final String TAG = "MenuM";
   public int id;
   public int parent_id;
   public String name;
   public boolean isActive;
   public int position;
   public int level;
   public int productCount;

   public ArrayList<MenuM> childernMenu = new ArrayList<MenuM>();

   public void initWithJSON(String jsonString)
   {
       try {
           JSONObject jo = new JSONObject(jsonString);
           id = jo.getInt("id");
           parent_id = jo.getInt("parent_id");
           name = jo.getString("name");
           isActive = jo.getBoolean("is_active");
           position=jo.getInt("position");
           level=jo.getInt("level");
           productCount=jo.getInt("product_count");
           JSONArray ja = jo.getJSONArray("children_data");
           // Each child is parsed from its own string form. An inactive child is dropped along
           // with its whole subtree, since its children live only in its own childernMenu.
           for (int i = 0; i < ja.length(); i++) {
               MenuM pm = new MenuM();
               pm.initWithJSON(ja.get(i).toString());
               if(pm.isActive)
               {
                   childernMenu.add(pm);
               }
           }

       } catch (JSONException e) {
           // A missing key stops parsing at that point, so later fields keep defaults such as 0 or
           // false. A child that fails before is_active therefore reads as inactive and is
           // dropped.
           e.printStackTrace();
       }

   }

   public void getMenuItems(final FRequestCallback fs, Context context)
   {
      try {
          HTTP.execute("rest/V1/categories","", "GET", fs,false,context);
      } catch (IOException e) {
          e.printStackTrace();
      }
   }
}

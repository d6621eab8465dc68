package com.dorbeza.migration;

import android.content.Context;
import android.util.Log;

import com.dorbeza.specialsection.ThirdPartyContentManager;
import com.evrerel.flagship.features.articles.models.UserArticleStatus;
import com.google.gson.Gson;
import com.selrator.IMainApp;
import com.selrator.content.ContentManager;

import java.io.File;
import java.util.Collections;

import rx.Observable;

/**
 * Moves the saved articles left in files/favorites.json (a JSON array of article URLs) into the saved
 * articles, and deletes the file once it has been handled.
 */
public class FavoritesMigrator {

  public static final String TAG_FAVORITES_MIGRATOR = "FAVORITES MIGRATOR";

  public static void importFavorites(Context context){
    if(context == null){
      return;
    }
    File favoritesFile = new File(context.getFilesDir(), "favorites.json");
    if(!favoritesFile.exists()){
      return;
    }
    String json = ThirdPartyContentManager.loadJSONFromFiles(context, favoritesFile);
    try{
      String[] urls = json.isEmpty() ? null : new Gson().fromJson(json, String[].class);
      if(urls != null){
        // saved as from a front: each article is fetched and kept in the cache, then marked, in the file's order;
        // one that can't be fetched is marked by its address alone
        ContentManager contentManager = ((IMainApp) context.getApplicationContext()).getContentManager();
        Observable.from(urls)
            .concatMap(url -> contentManager.setUserArticleStatusFromSection(true, url, UserArticleStatus.Type.FAVORITE)
                .map(article -> (Void) null)
                .onErrorResumeNext(exc -> contentManager.setUserArticleStatus(true, Collections.singletonList(url),
                    UserArticleStatus.Type.FAVORITE)))
            .subscribe(done -> { }, exc -> Log.i(TAG_FAVORITES_MIGRATOR, "Favorites not saved"));
      }
    }catch (Throwable exc){
      Log.i(TAG_FAVORITES_MIGRATOR,"File has wrong format");
    }
    if(!favoritesFile.delete()){
      Log.i(TAG_FAVORITES_MIGRATOR,"File not deleted");
    }
  }
}

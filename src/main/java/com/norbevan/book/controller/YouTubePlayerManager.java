/*
 * Pools YouTube player views in a static list so they can be reused instead of rebuilt. getPlayer
 * hands out a pooled view or a new one and registers it on MainActivity's lifecycle. returnPlayer
 * unregisters it and either keeps it or, once ten are pooled, releases it.
 */
package com.norbevan.book.controller;

import android.content.Context;
import android.view.ViewGroup;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;
import com.norbevan.book.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class YouTubePlayerManager {
    private static final List<YouTubePlayerView> videoPlayerPool = new ArrayList<>();
    private static final int MAX_POOL_SIZE = 10; // Maximum number of players to keep in the pool

    public static YouTubePlayerView getPlayer(Context context) {
        YouTubePlayerView player;
        if (videoPlayerPool.isEmpty()) {
            player = new YouTubePlayerView(context);
        } else {
            player = videoPlayerPool.remove(0);
            // A view can have only one parent, so a reused player is detached from its old
            // container before the caller adds it elsewhere.
            if (player.getParent() != null) {
                ((ViewGroup) player.getParent()).removeView(player);
            }
        }
        MainActivity.getInstance().getLifecycle().addObserver(player);
        return player;
    }

    public static boolean isHasPlayer() {
        return !videoPlayerPool.isEmpty();
    }

    public static void returnPlayer(YouTubePlayerView player) {
        MainActivity.getInstance().getLifecycle().removeObserver(player);
        if (videoPlayerPool.size() < MAX_POOL_SIZE) {
            videoPlayerPool.add(player);
        } else {
            // If the pool is full, release the player
            player.release();
        }
    }
}

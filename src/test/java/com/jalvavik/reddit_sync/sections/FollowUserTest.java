package com.jalvavik.reddit_sync.sections;

import static org.junit.Assert.assertEquals;

import android.view.ContextThemeWrapper;
import android.view.View;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.sections.posts.toolbar.chip_groups.ProfileChipGroup;

import org.junit.Test;

import app.cache.SubredditsManager;
import app.request.ApiTestBase;
import redditapi.RedditState;

public class FollowUserTest extends ApiTestBase {

   /** Follow on bob's profile subscribes alice to bob's profile subreddit u_bob. */
   @Test
   public void followSubscribesToTheProfile() {
      login("alice");
      ProfileChipGroup chips = new ProfileChipGroup(new ContextThemeWrapper(context, com.google.android.material.R.style.Theme_MaterialComponents_Light));
      chips.bindData("user###Overview###bob###null", null, null);
      chips.findViewById(R.id.chip_follow).performClick();
      try {
         waitFor("the subscription", () -> state.list("alice", "subscriptions").toString().contains("u_bob"));
      } finally {
         SubredditsManager.getInstance().removeSubreddit("u_bob");
      }
   }

   /** After alice's own profile, which hides Follow and Friend, bob's profile shows them again. */
   @Test
   public void followShowsAgainAfterTheOwnProfile() {
      login("alice");
      ProfileChipGroup chips = new ProfileChipGroup(new ContextThemeWrapper(context, com.google.android.material.R.style.Theme_MaterialComponents_Light));
      chips.bindData("user###Overview###alice###null", null, null);
      assertEquals(View.GONE, chips.findViewById(R.id.chip_follow).getVisibility());
      chips.bindData("user###Overview###bob###null", null, null);
      assertEquals(View.VISIBLE, chips.findViewById(R.id.chip_follow).getVisibility());
      assertEquals(View.VISIBLE, chips.findViewById(R.id.chip_friend).getVisibility());
   }
}

/*
 * Declares an activity that adds nothing to BaseMaterialActivity and inherits all its behavior.
 */
package com.jalvavik.reddit_sync.ui.activities;

public class CasualGalleryActivity extends BaseMaterialActivity {
}

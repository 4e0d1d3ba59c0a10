/*
 * Builds the form for submitting a text, link or photo post to a subreddit, choosing which inputs
 * to show from a submit-type argument (0 text, 1 link, 2 photo). onCreateView reads the arguments
 * and any saved state, then wires the fields, switches, pickers and buttons; validateAndSubmit
 * checks login, title and subreddit before anything is sent. A photo post first uploads the image
 * through ImgurUploader, writes the returned link into the URL field and is then sent as a
 * link-kind post, while the other types are sent directly. Images come back from the picker,
 * camera or cropper through onActivityResult, which updates imageUri and imageState so
 * onSaveInstanceState can rebuild the preview. Flair choices arrive as Bus events, received only
 * between onStart and onStop.
 */
package app.ui.media;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.singleton.AccountSingleton;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;
import com.jalvavik.reddit_sync.ui.activities.BaseActivity;
import com.jalvavik.reddit_sync.ui.activities.CommentsActivity;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.SubredditRulesBottomSheetFragment;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.flair.PostPickFlairSelectionDialogBottomSheet;
import com.jalvavik.reddit_sync.ui.views.editor.SubmitEditorView;
import com.jalvavik.reddit_sync.ui.views.monet.MonetSwitch;
import com.jalvavik.reddit_sync.ui.views.text.spannable.children.image_components.flair.PostFlairTextView;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import app.cache.SubredditsManager;
import app.content.ContentHelper;
import app.content.RedditSections;
import app.defaults.DefaultSubreddits;
import app.eventbus.Subscribe;
import app.imgur.upload.ImgurUnavailableError;
import app.imgur.upload.ImgurUploader;
import app.model.SourceHolder;
import app.net.RequestDispatcher;
import app.network2.ArticleRequest;
import app.request.SubmitPostRequest;
import app.ui.common.MonetColors;
import app.ui.common.MultiNameList;
import app.ui.common.ProgressDialogFactory;
import app.ui.common.Toasts;
import app.util.ActivityUtils;
import app.util.TypefaceManager;
import app.util2.AppLog;
import bottomsheet.BottomSheetLauncher;
import imagecache.ImageUriFactory;
import app.eventbus.Bus;
import text.TextColors;

import java.io.File;
import java.io.InputStream;

import org.apache.commons.lang3.StringUtils;

public class SubmitFragment extends Fragment
{
    /**
     * Self-text editor used only when submitType is 0, both as the post body in submit and for the
     * check in isBodyValid.
     */
    private SubmitEditorView editorView;

    /**
     * Holds the link for a link post; for a photo post the upload callback writes the uploaded
     * image link here, and submit reads it as content.
     */
    private EditText urlField;

    private TextView suggestTitleView;

    /**
     * These three switches are read only at submit time and passed to SubmitPostRequest as the
     * reply, spoiler and nsfw flags.
     */
    private MonetSwitch replySwitch;

    private MonetSwitch spoilerSwitch;

    private MonetSwitch nsfwSwitch;

    private AutoCompleteTextView subredditField;

    private EditText titleField;

    /**
     * Shows the chosen flair; onFlairSelected sets it and submit sends flairView.getFlair() with
     * every request.
     */
    private PostFlairTextView flairView;

    /**
     * Image to preview, crop and upload: set by setImage, swapped to a temp file URI before a
     * camera capture, put back on a cancelled capture, and replaced by the cropper's output.
     */
    public Uri imageUri;

    private ImageView imageView;

    /**
     * Read from the "submit_type" argument in onCreateView; it picks the visible inputs, the body
     * source and the post kind.
     */
    private int submitType;

    /**
     * Kept in a field so the upload callbacks in validateAndSubmit can dismiss the same dialog
     * they were started with.
     */
    private ProgressDialog progressDialog;

    /**
     * Enabled only once an image preview is shown, so the cropper is never opened from here before
     * there is an image.
     */
    private Button editButton;

    /**
     * Last title lookup started by the suggest button; it is cancelled before a new one starts so
     * a slower older reply cannot overwrite the title.
     */
    ArticleRequest pendingTitleRequest;

    /**
     * Opens the rules sheet for whatever is typed in the subreddit field; an empty field shows a
     * toast and opens nothing.
     */
    private void openSubredditRules(View v) {
        final String subredditName = subredditField.getText().toString();
        if (StringUtils.isEmpty(subredditName)) {
            Toasts.showToast("Enter a subreddit");
            return;
        }
        BottomSheetLauncher.showWithSubreddit(SubredditRulesBottomSheetFragment.class, getFragmentManager(), subredditName);
    }

    /**
     * Packs the arguments under short keys ("l" link, "p" photo flag, "t" title, "m" message) that
     * onCreateView reads back. For a section name such as the front page, a search or a profile,
     * the "subreddit" key is never written, so onCreateView reads null and leaves the subreddit
     * field blank.
     */
    public static SubmitFragment newInstance(final int submitType, final String subreddit, final String url, final boolean isPhoto, final String title, final String message) {
        SubmitFragment fragment = new SubmitFragment();

        final Bundle bundle = new Bundle();
        bundle.putInt("submit_type", submitType);

        // Make sure that we don't put the subreddit in if it is a weird "fake" subreddit
        if (!RedditSections.isFrontpage(subreddit)
                && !RedditSections.isModSection(subreddit)
                && !RedditSections.isSearch(subreddit)
                && !RedditSections.isSubSearch(subreddit)
                && !RedditSections.isDomain(subreddit)
                && !RedditSections.isProfile(subreddit)) {
            bundle.putString("subreddit", subreddit);
        }
        bundle.putString("l", url);
        bundle.putBoolean("p", isPhoto);
        bundle.putString("t", title);
        bundle.putString("m", message);

        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Also reached from the upload callback, which can arrive after the user left or the fragment
     * was detached; any of these conditions drops the submission silently. The cast requires the
     * host activity to be a BaseActivity.
     */
    private void submitIfReady() {
        if (getActivity() == null || ((BaseActivity) getActivity()).isFinishedByUser() || isRemoving() || isDetached() || !isAdded()) {
            return;
        }

        // Flair text and id are passed as null here; the chosen flair reaches the request
        // separately through flairView.getFlair().
        submit(null, null);
    }

    /**
     * Shows a spinner, reads the fields and hands one SubmitPostRequest to the dispatcher. On
     * success it opens the comments screen and finishes the activity; on failure it toasts a
     * message and leaves the form filled in. The spinner can be dismissed with back, and it is not
     * tied to the request.
     */
    private void submit(final String flairText, final String flairId) {
        final ProgressDialog dialog = ProgressDialog.show(getActivity(), "", "Submitting", true);
        dialog.setCancelable(true);

        final String title = titleField.getText().toString();
        final String subreddit = subredditField.getText().toString();

        // Set the kind: 0 for a text post, 1 otherwise
        final int kind = submitType == 0 ? 0 : 1;

        // Set the content
        final String content;
        // For a photo post, submitType is 2, so the content comes from urlField, which at this
        // point holds the uploaded image link.
        if (submitType == 0) {
            content = editorView.getText();
        } else {
            content = urlField.getText().toString();
        }

        RequestDispatcher.requestWithContext(getActivity(), new SubmitPostRequest(
                getActivity(),
                title,
                content,
                subreddit,
                kind,
                flairText,
                flairId,
                replySwitch.isChecked(),
                spoilerSwitch.isChecked(),
                nsfwSwitch.isChecked(),
                flairView.getFlair(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The reply can arrive after the fragment is detached; returning early
                        // avoids using a null activity.
                        if (getActivity() == null) {
                            return;
                        }

                        dialog.dismiss();

                        // The response string and the typed subreddit go to
                        // CommentsActivity.createNpIntent, and finishing this activity keeps back
                        // navigation from returning to a submitted form.
                        startActivity(CommentsActivity.createNpIntent(getActivity(), response, null, subreddit, false));
                        getActivity().finish();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) {
                    return;
                }

                dialog.dismiss();

                String message = error.getMessage();
                // A reply of "care to try these again?", in any letter case, is shown as "Bad
                // captcha"; a null or empty message falls back to the generic text on the next
                // line.
                if ("care to try these again?".equalsIgnoreCase(message)) {
                    message = "Bad captcha";
                }

                message = StringUtils.isEmpty(message) ? "Could not submit at this time" : message;

                Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
            }
        }));

        dialog.show();
    }

    /**
     * Launches the cropper on imageUri, writing to a fresh temp URI. Starting it with this
     * fragment sends the result to onActivityResult under CROP_IMAGE_ACTIVITY_REQUEST_CODE. Any
     * exception while starting is logged and shown as a toast instead of being thrown.
     */
    public void startCrop() {
        try {
            CropImage
                    .activity(imageUri)
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .setOutputUri(ImageUriFactory.createTempImageUri())
                    .start(getContext(), this);
        } catch (Exception e) {
            Toasts.showToast("Error starting cropper");
            AppLog.logError(e);
        }
    }

    /**
     * Records how the current image arrived: 0 none, 1 through setImage, 3 through
     * onImageCaptured. It is saved under "loaded" with the URI so onCreateView can replay the
     * matching call after recreation.
     */
    int imageState = 0;

    /**
     * Saved just before a camera launch so a cancelled capture can put the earlier image back.
     */
    private Uri previousImageUri;

    /**
     * Stores the URI and shows the preview. Glide is bound to the application context rather than
     * to this fragment.
     */
    public void setImage(final Uri uri) {
        imageUri = uri;
        imageView.setVisibility(View.VISIBLE);
        editButton.setEnabled(true);

        Glide
                .with(RedditApplication.getAppContext())
                .load(uri)
                .into(imageView);

        imageState = 1;
    }

    /**
     * imageUri is not set here. openCamera() or the restore in onCreateView has already stored
     * it.
     */
    public void onImageCaptured(final Uri uri) {
        imageView.setVisibility(View.VISIBLE);
        editButton.setEnabled(true);

        Glide
                .with(RedditApplication.getAppContext())
                .load(uri)
                .into(imageView);

        imageState = 3;
    }

    /**
     * Runs its checks in order (logged in, non-empty title, non-empty subreddit) and stops with a
     * toast at the first that fails. Photo posts upload the image first and submit from the upload
     * callback; every other type submits at once.
     */
    public void validateAndSubmit() {
        // Hide the keyboard
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(titleField.getWindowToken(), 0);

        // Make sure we're logged in
        if (!AccountSingleton.getInstance().isLoggedIn()) {
            Toasts.showToastLegacy("You must be logged in to submit links", getActivity());
            return;
        }

        // Make sure we're not submitting without a title
        if (titleField.getText().toString().length() <= 0) {
            Toasts.showToastLegacy("You must enter a title", getActivity());
            return;
        }

        // Make sure we're submitting to a subreddit
        if (subredditField.getText().toString().length() <= 0) {
            Toasts.showToastLegacy("You must enter a subreddit", getActivity());
            return;
        }

        if (submitType == 2) {
            progressDialog = ProgressDialogFactory.createProgressDialog(getActivity());

            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMessage("Uploading...");

            // Use the image size as the progress maximum
            try {
                // A content URI is measured through the resolver, and the maximum is set to the
                // stream's available() byte count. Any other value is treated as a file path, and
                // the maximum is set in kilobytes, so a 2,048,000-byte file gives 2000. Any
                // exception here is logged, and the dialog keeps the maximum it already had.
                if (imageUri.toString().startsWith("content://")) {
                    try (InputStream stream = getActivity().getContentResolver().openInputStream(imageUri)) {
                        long max = stream.available();
                        AppLog.logDebug("Max: " + max);
                        progressDialog.setMax((int) max);
                    }
                } else {
                    final File file = new File(imageUri.toString());
                    final long length = file.length();

                    AppLog.logDebug("Max: " + length);

                    progressDialog.setMax((int) (length / 1024));
                }
            } catch (Exception e) {
                AppLog.logError(e);
            }

            progressDialog.setIndeterminate(false);
            progressDialog.show();

            // The success response is the image link; writing it into urlField before
            // submitIfReady makes submit send it as a link-kind post. Dismissing the dialog is
            // wrapped in try/catch so a failure there is logged and does not stop the submit.
            ImgurUploader.upload(getActivity(), imageUri, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    } catch (Exception e) {
                        AppLog.logError(e);
                    }

                    urlField.setText(response);
                    submitIfReady();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // An ImgurUnavailableError shows its own message, and any other error shows a
                    // generic one. Either toast appears only if the dialog was still showing, and
                    // the form stays as it was with nothing submitted.
                    if (error instanceof ImgurUnavailableError) {
                        try {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                Toasts.showToastText(getActivity(), error.getMessage());
                            }
                        } catch (Exception e) {
                            AppLog.logError(e);
                        }
                    } else {
                        try {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                Toasts.showToastText(getActivity(), "Failed to upload image");
                            }
                        } catch (Exception e) {
                            AppLog.logError(e);
                        }
                    }
                }
            });
        } else {
            submitIfReady();
        }
    }

    /**
     * Creates a temp output URI and grants the camera app read and write access to it. imageUri is
     * pointed at that file before launching under request code 3, because onActivityResult reads
     * the picture from imageUri and not from the returned Intent. The old value is kept in
     * previousImageUri so a cancelled capture can restore it.
     */
    public void openCamera() {
        try {
            Intent intent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);

            Uri outputFileUri = ImageUriFactory.createTempImageUri();
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    outputFileUri);

            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            previousImageUri = imageUri;
            imageUri = outputFileUri;

            AppLog.logDebug("Filename: " + imageUri);

            startActivityForResult(intent, 3);
        } catch (Exception e) {
            Toasts.showToast("Error starting camera");
            AppLog.logError(e);
        }
    }

    /**
     * Request code 1 is the gallery picker and 3 is the camera; the cropper's code is checked in a
     * separate if. A picker result with no data shows "Selection cancelled". A camera result other
     * than OK restores previousImageUri. A successful capture notifies the resolver of the change
     * and then shows the file already in imageUri.
     */
    @Override
    public void onActivityResult(final int requestCode, int resultCode, final Intent data) {

        // Handle picking a photo
        if (requestCode == 1) {
            if (data == null || data.getData() == null) {
                Toasts.showToastText(getActivity(), "Selection cancelled");
                return;
            }
            setImage(Uri.parse(data.getDataString()));
        } else if (requestCode == 3) {
            if (resultCode != Activity.RESULT_OK) {
                imageUri = previousImageUri;
                return;
            }
            try {
                getActivity().getContentResolver().notifyChange(imageUri, null);
                AppLog.logDebug("Filename: " + imageUri);
                onImageCaptured(imageUri);
            } catch (Exception e) {
                AppLog.logError(e);
            }
        }

        // Handle the result of the cropper
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // On an OK crop result with data, imageUri becomes the cropped file, and imageState
            // stays as it was. The error result code shows a toast; any other result, such as a
            // cancel, changes nothing.
            CropImageView.CropResult result = CropImage.getActivityResult(data);
            if (resultCode == Activity.RESULT_OK) {
                if (data == null) {
                    return;
                }

                // Clears the old preview so it is not shown while Glide loads the cropped image.
                imageView.setImageBitmap(null);

                imageUri = result.getUri();
                Glide
                        .with(RedditApplication.getAppContext())
                        .load(imageUri)
                        .into(imageView);
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Toasts.showToastText(getContext(), "Error editing image!");
            }
        }
    }

    /**
     * The "m" and "t" arguments are read and then removed, so the passed-in message and title
     * apply only on the first view creation; after recreation the saved-state values under the
     * same keys take over.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final String message = getArguments().getString("m");
        if (getArguments().containsKey("m")) {
            getArguments().remove("m");
        }

        final String title = getArguments().getString("t");
        if (getArguments().containsKey("t")) {
            getArguments().remove("t");
        }

        // Determine which kind of post is being submitted
        submitType = getArguments().getInt("submit_type");

        // Determine if the picture was from a link
        final boolean isLinkPhoto = getArguments().getBoolean("p");

        View view = inflater.inflate(R.layout.fragment_submit, null);

        // Autocomplete list: the user's own subreddits first, then each default subreddit not
        // already present, so no name appears twice.
        final MultiNameList names = new MultiNameList();
        names.addUniqueAll(SubredditsManager.getInstance().getSubreddits());
        for (int index = 0; index < DefaultSubreddits.subreddits.length; index++) {
            if (!names.contains(DefaultSubreddits.subreddits[index])) {
                names.add(DefaultSubreddits.subreddits[index]);
            }
        }
        final String[] stringsMulti = new String[names.size()];
        names.toArray(stringsMulti);

        ArrayAdapter<String> adapterMulti = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_dropdown_item_1line, stringsMulti);
        ((AutoCompleteTextView) view.findViewById(R.id.subreddit)).setAdapter(adapterMulti);

        flairView = (PostFlairTextView) view.findViewById(R.id.flair);
        flairView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ContentHelper.getSmallTextSize(SettingsSingleton.getCurrentSettings().fontSize));

        titleField = (EditText) view.findViewById(R.id.title);
        titleField.setTextColor(TextColors.getTextColor(RedditApplication.getAppContext(), false));
        titleField.setHintTextColor(MonetColors.secondaryTextColor());
        titleField.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ContentHelper.getSmallTextSize(SettingsSingleton.getCurrentSettings().fontSize));
        titleField.setHorizontallyScrolling(false);
        titleField.setMaxLines(Integer.MAX_VALUE);


        // Title order: saved state first, then the title argument. A passed-in title also moves
        // the cursor to its end and hides the keyboard.
        if (savedInstanceState != null && savedInstanceState.containsKey("t")) {
            titleField.setText(savedInstanceState.getString("t"));
        } else if (!TextUtils.isEmpty(title)) {
            titleField.setText(title);
            titleField.setSelection(titleField.length());
            titleField.clearFocus();
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }

        titleField.setTypeface(TypefaceManager.getRegularTypeface());

        suggestTitleView = (TextView) view.findViewById(R.id.suggest_title);

        urlField = (EditText) view.findViewById(R.id.url);
        if (savedInstanceState != null && savedInstanceState.containsKey("u")) {
            urlField.setText(savedInstanceState.getString("u"));
        }

        urlField.setTypeface(TypefaceManager.getRegularTypeface());

        // The link argument is applied after the saved "u" value and is never removed from the
        // arguments, so after recreation it replaces a restored URL.
        final String link = getArguments().getString("l");
        if (link != null && link.length() > 0) {
            urlField.setText(link);
        }

        editorView = (SubmitEditorView) view.findViewById(R.id.editor_view);
        editorView.setActivity((BaseActivity) getActivity());

        // The self-text hint comes from saved state first, then from the message argument, and is
        // otherwise set to null.
        if (savedInstanceState != null && savedInstanceState.containsKey("m")) {
            editorView.setSelfTextHint(savedInstanceState.getString("m"));
        } else if (!TextUtils.isEmpty(message)) {
            editorView.setSelfTextHint(message);
        } else {
            editorView.setSelfTextHint(null);
        }



        subredditField = (AutoCompleteTextView) view.findViewById(R.id.subreddit);
        subredditField.setTextColor(TextColors.getTextColor(RedditApplication.getAppContext(), false));
        subredditField.setHintTextColor(MonetColors.secondaryTextColor());
        if (savedInstanceState != null && savedInstanceState.containsKey("s")) {
            subredditField.setText(savedInstanceState.getString("s"));
        }

        subredditField.setTypeface(TypefaceManager.getRegularTypeface());

        // The keyboard's Go action on the subreddit field runs the full validate-and-submit path,
        // and returning true consumes the action.
        subredditField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_GO) {

                    validateAndSubmit();
                    return true;
                }
                return false;
            }
        });

        replySwitch = (MonetSwitch) view.findViewById(R.id.replies);
        spoilerSwitch = (MonetSwitch) view.findViewById(R.id.spoiler);
        nsfwSwitch = (MonetSwitch) view.findViewById(R.id.nsfw);

        replySwitch.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ContentHelper.getSmallTextSize(SettingsSingleton.getCurrentSettings().fontSize));
        replySwitch.setTextColor(TextColors.getTextColor(RedditApplication.getAppContext(), false));

        spoilerSwitch.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ContentHelper.getSmallTextSize(SettingsSingleton.getCurrentSettings().fontSize));
        spoilerSwitch.setTextColor(TextColors.getTextColor(RedditApplication.getAppContext(), false));

        nsfwSwitch.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ContentHelper.getSmallTextSize(SettingsSingleton.getCurrentSettings().fontSize));
        nsfwSwitch.setTextColor(TextColors.getTextColor(RedditApplication.getAppContext(), false));

        // A flair list depends on the subreddit, so the sheet opens only once one is typed. It
        // uses the child fragment manager, and the choice comes back through onFlairSelected.
        flairView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isEmpty(subredditField.getText())) {
                    Toasts.showToast("Pick a subreddit");
                    return;
                }

                BottomSheetLauncher.showWithSubreddit(PostPickFlairSelectionDialogBottomSheet.class, getChildFragmentManager(), subredditField.getText().toString());
            }
        });

        ((TextView) view.findViewById(R.id.rules)).setTextColor(TextColors.getTextColor(RedditApplication.getAppContext(), false));
        view.findViewById(R.id.rules).setOnClickListener(v -> openSubredditRules(v));

        imageView = (ImageView) view.findViewById(R.id.image);
        editButton = (Button) view.findViewById(R.id.edit);

        // The subreddit argument is applied after the saved "s" value and wins over it. It is
        // skipped when empty, equal to "frontpage", or containing "multi_", "+" or "-"; otherwise
        // the "redditsync_casual_" prefix is stripped, so "redditsync_casual_pics" becomes "pics".
        final String subreddit = getArguments().getString("subreddit");
        if (subreddit != null && subreddit.length() > 0
                && !subreddit.equalsIgnoreCase("frontpage")
                && !subreddit.equalsIgnoreCase("frontpage")
                && !subreddit.contains("multi_")
                && !subreddit.contains("+")
                && !subreddit.contains("-")) {
            subredditField.setText(subreddit.replace("redditsync_casual_", ""));
        }

        // Display various based on type of submit fragment: 1 link, 0 text, 2 photo
        if (submitType == 1) {
            urlField.setVisibility(View.VISIBLE);
            urlField.setTextColor(TextColors.getTextColor(RedditApplication.getAppContext(), false));
            urlField.setHintTextColor(MonetColors.secondaryTextColor());

            view.findViewById(R.id.url_div).setVisibility(View.VISIBLE);
            suggestTitleView.setVisibility(View.VISIBLE);
            suggestTitleView.setTextColor(TextColors.getTextColor(RedditApplication.getAppContext(), false));
        } else if (submitType == 0) {
            editorView.setVisibility(View.VISIBLE);
        } else if (submitType == 2) {
            // Photo mode wires three buttons: edit opens the cropper, take opens the camera
            // (request 3) and choose opens the picker (request 1).
            view.findViewById(R.id.photo).setVisibility(View.VISIBLE);

            ((Button) view.findViewById(R.id.edit)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startCrop();
                }
            });

            Button take = (Button) view.findViewById(R.id.take);
            take.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openCamera();
                }
            });

            // Make sure that if we don't have a camera we disable the "Take" button
            PackageManager pm = getActivity().getPackageManager();

            // Without a camera feature the take button stays visible but disabled.
            if (!pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                take.setEnabled(false);
            }

            Button choose = (Button) view.findViewById(R.id.choose);
            choose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent imgIntent = new Intent(
                            Intent.ACTION_GET_CONTENT, null);

                    String[] mimetypes = {"image/png", "image/jpg", "image/jpeg"};

                    imgIntent.setType("*/*");
                    imgIntent.putExtra(Intent.EXTRA_MIME_TYPES, mimetypes);

                    startActivityForResult(imgIntent, 1);
                }
            });
        }

        // Replays setImage for state 1 and onImageCaptured for state 3. This has to run after
        // imageView and editButton are assigned, since both methods use them.
        if (savedInstanceState != null && savedInstanceState.containsKey("loaded")) {
            imageState = savedInstanceState.getInt("loaded");

            if (imageState == 3 || imageState == 2 || imageState == 1) {

                imageUri = savedInstanceState.getParcelable("uri");

                if (imageState == 3) {
                    onImageCaptured(imageUri);
                } else if (imageState == 1) {
                    setImage(imageUri);
                }
            }
        }

        // A photo passed as a link is parsed and shown through setImage; running after the
        // restore, it replaces any restored image.
        if (isLinkPhoto) {
            setImage(Uri.parse(link));
        }

        // Cancels any lookup still running and requests a title for the trimmed URL. A reply sets
        // the title field unless the activity is finishing; a failure shows a toast and leaves the
        // title as it was.
        suggestTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pendingTitleRequest != null) {
                    pendingTitleRequest.cancel();
                }

                pendingTitleRequest = new ArticleRequest(urlField.getText().toString().trim(), new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (ActivityUtils.isActivityFinishing(getActivity())) {
                            return;
                        }

                        titleField.setText(response);
                        Toasts.showToastText(getActivity(), "Title found: " + response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toasts.showToastText(getActivity(), "Failed to find a title");
                    }
                });

                RequestDispatcher.enqueue(pendingTitleRequest);
            }
        });

        titleField.requestFocus();

        return view;
    }

    /**
     * Saves only non-empty values under "t", "u", "m" and "s", the keys onCreateView reads. The
     * URI and imageState are saved only when imageUri is non-null, which is the case the restore
     * in onCreateView expects.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (titleField != null && titleField.getText() != null
                && titleField.getText().toString() != null
                && titleField.getText().toString().length() > 0) {
            outState.putString("t", titleField.getText().toString());
        }

        if (urlField != null && urlField.getText() != null
                && urlField.getText().toString() != null
                && urlField.getText().toString().length() > 0) {
            outState.putString("u", urlField.getText().toString());
        }

        if (editorView.hasText()) {
            outState.putString("m", editorView.getText());
        }

        if (subredditField != null && subredditField.getText() != null
                && subredditField.getText().toString() != null
                && subredditField.getText().toString().length() > 0) {
            outState.putString("s", subredditField.getText().toString());
        }

        if (imageUri != null) {
            outState.putParcelable("uri", imageUri);
            outState.putInt("loaded", imageState);
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only while started, so onFlairSelected cannot run against a stopped
        // fragment's views; onStop unregisters before calling super.
        Bus.getInstance().register(this);
    }

    @Override
    public void onStop() {
        Bus.getInstance().unregister(this);
        super.onStop();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Only a text post (type 0) is checked, through the editor's submitEditorText(false); every
     * other type returns true.
     */
    public boolean isBodyValid() {
        if (submitType == 0) {
            return editorView.submitEditorText(false);

        }
        return true;
    }

    /**
     * Any SourceHolder posted on the Bus while the fragment is registered becomes the displayed
     * flair, which submit then sends.
     */
    @Subscribe
    public void onFlairSelected(SourceHolder holder) {
        flairView.setFlair(holder.source);
    }
}

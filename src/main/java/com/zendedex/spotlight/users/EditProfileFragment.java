/*
 * Lets the signed-in user edit their profile text, country, privacy flag and picture, then saves
 * everything through the API. onCreateView fills the form from the cached User. The picture sheet
 * starts either the camera (after a permission check) or a gallery picker, and onActivityResult
 * records the choice in imageChanged and fromCamera. On Done, a new picture is uploaded first,
 * after being copied to an app-private file if it came from the gallery, and its URL goes into the
 * updateUser call; without a new picture the update is sent at once. A successful save updates the
 * cached user, posts an RxBus event and navigates back, while onStop clears all pending calls held
 * in mSubscriptions.
 */
package com.zendedex.spotlight.users;

import amazonaws.mobile.util.ViewHelper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.FileProvider;

import com.amazonaws.util.IOUtils;
import com.bumptech.glide.Glide;
import com.mukesh.countrypicker.Country;
import com.mukesh.countrypicker.CountryPicker;
import com.mukesh.countrypicker.OnCountryPickerListener;
import com.zendedex.spotlight.BaseFragment;
import com.zendedex.spotlight.R;
import com.zendedex.spotlight.api.SpotlightApiManager;
import com.zendedex.spotlight.bus.BusEvent;
import com.zendedex.spotlight.bus.EventIds;
import com.zendedex.spotlight.bus.RxBus;
import com.zendedex.spotlight.permissions.PermissionsManager;
import com.zendedex.spotlight.s3upload.S3UploadManager;
import com.zendedex.spotlight.utils.FileUtils;
import com.zendedex.spotlight.utils.extensions.Date_ExtensionsKt;
import com.zendedex.spotlight.view.TransparentBottomSheetDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Holds the picture-selection state between launching the camera or gallery and the later
 * onActivityResult callback.
 */
public class EditProfileFragment extends BaseFragment {

    public static final String ARGS_USER_ID = "com.zendedex.spotlight.user.user_id";

    private static final String LOG_TAG = "EditProfileFragment";
    /**
     * Request codes passed to startActivityForResult; onActivityResult matches on them to tell a
     * camera shot (1) from a gallery pick (2).
     */
    private static final int REQUEST_IMAGE_CAPTURE = 1;
    private static final int REQUEST_PICK_IMAGE = 2;
    /**
     * Prefix for temp files: File.createTempFile adds random digits and the .jpg suffix, so each
     * capture or copy gets a new file in the profile_pictures directory.
     */
    private final String NEW_PROFILE_PICTURE_FILE_NAME = "profile_picture_new";
    private final String PROFILE_PICTURE_FILE_NAME = "profile_picture";
    private final String PROFILE_PICTURE_DIR = "profile_pictures";
    /**
     * Set only when a camera or gallery result is loaded into the preview; the Done button uploads
     * a picture only when this is true.
     */
    private Boolean imageChanged = false;
    /**
     * Picks the upload path: true means the camera already wrote a file at mPictureFileUri, false
     * means mPictureUri is a picked URI that must be copied first.
     */
    private Boolean fromCamera = false;
    /**
     * FileProvider content URI given to the camera as output, or the URI returned by the gallery;
     * it is also stored in UserManager as the local image when saving.
     */
    private Uri mPictureUri;
    private ImageView mProfilePicture, mCancelButton;
    private TextView mDoneButton, mCountry;
    private EditText mFullName, mDescription, mFanClub, mBias;
    private SwitchCompat privateProfileSwitch;
    private View privateProfilePlaceHolderView;
    private Dialog mChangePictureOptionsDialog;
    private CompositeDisposable mSubscriptions;
    private User mUser;
    private UserManager mUserManager;
    private SpotlightApiManager mSpotlightApiManager;
    /**
     * Code of a newly picked country; stays null until the picker is used, so the stored country
     * is sent instead.
     */
    private String mCountryCode;
    private String preferredName;
    private Uri mPictureFileUri;

    /**
     * Packs the fragment id and user id into the argument bundle, while onCreate takes the user
     * itself from UserManager.
     */
    public static EditProfileFragment newInstance(int fragment, int userId) {

        Bundle args = new Bundle();
        args.putInt("com.zendedex.spotlight.fragment", fragment);
        args.putInt(ARGS_USER_ID, userId);
        EditProfileFragment fragmentInst = new EditProfileFragment();
        fragmentInst.setArguments(args);
        return fragmentInst;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate so that onStop can clear it and later saves can still add to it.
        mSubscriptions = new CompositeDisposable();

        Activity actContext = getActivity();
        mUserManager = UserManager.getInstance(actContext);
        mUser = mUserManager.getUser();

        // Left null only without a user: getUserPreferredName gives "" when the user has none.
        if (mUser != null && mUser.getUserPreferredName() != null) {
            preferredName = mUser.getUserPreferredName();
        }
        mSpotlightApiManager = SpotlightApiManager.getInstance(actContext);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_edit_profile, container, false);

        mDoneButton = view.findViewById(R.id.done);
        mDoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A save starts only when the combined name and description text has no explicit
                // words, or when either field's text is null; otherwise the click starts nothing.
                if (mFullName.getText() == null || mDescription.getText() == null ||
                        !EditProfileFragment_ExtensionsKt.isContainingExplicitWords(EditProfileFragment.this, mFullName.getText() + " " + mDescription.getText())) {
                    EditProfileFragment.this.showLoading();
                    // With a new picture the update waits for the upload to finish; the empty URL
                    // in the other branch makes subscribeUpdateUserProfile keep the current image
                    // URL.
                    if (imageChanged) {
                        // remember the local uri of the new image before uploading it
                        mUserManager.setUserProfileImageLocalUri(mPictureUri);
                        startProfilePictureUpload();
                    } else {
                        mSubscriptions.add(EditProfileFragment.this.subscribeUpdateUserProfile(""));
                    }
                }
            }
        });

        mCancelButton = view.findViewById(R.id.cancel);
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        mProfilePicture = view.findViewById(R.id.profile_picture);
        // Shows the current remote image, with a placeholder while it loads.
        Glide
                .with(mProfilePicture.getContext())
                .load(mUser.getUserImageUrl())
                .placeholder(R.drawable.ic_song_category_placeholder)
                .into(mProfilePicture);
        TextView changeProfilePictureButton = view.findViewById(R.id.change_profile_picture);
        changeProfilePictureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openChangePictureOptionsDialog();
            }
        });

        mFullName = view.findViewById(R.id.profile_full_name);
        if (!TextUtils.isEmpty(mUser.getUserFullName())) {
            mFullName.setText(mUser.getUserFullName());
        }
        mDescription = view.findViewById(R.id.profile_description);
        if (!TextUtils.isEmpty(mUser.getUserDescription())) {
            mDescription.setText(mUser.getUserDescription());
        }

        mCountry = view.findViewById(R.id.profile_country_name);
        mCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity actContext = getActivity();
                if (actContext != null) {
                    // The picker callback keeps the country's code for the update and shows its
                    // readable name in the field.
                    CountryPicker picker = new CountryPicker.Builder().with(actContext).listener(new OnCountryPickerListener() {
                        @Override
                        public void onSelectCountry(Country country) {
                            mCountryCode = country.getCode();
                            mCountry.setText(country.getName());
                        }
                    }).build();
                    // No dialog is shown when the fragment has no fragment manager.
                    if (EditProfileFragment.this.getFragmentManager() != null) {
                        picker.showDialog(EditProfileFragment.this.getFragmentManager());
                    }
                }
            }
        });

        // The stored country is treated as a region code and shown by its localized name.
        // mCountryCode stays null until a new country is picked, so the update sends the stored
        // country, if any, unless the user picks one.
        if (!TextUtils.isEmpty(mUser.getCountry())) {
            Locale userLocale = new Locale("", mUser.getCountry());
            mCountry.setText(userLocale.getDisplayCountry());
        } else {
            mCountry.setHint(R.string.choose_country);
        }
        mFanClub = view.findViewById(R.id.profile_fan_club);
        if (!TextUtils.isEmpty(mUser.getFavoriteGroups())) {
            mFanClub.setText(mUser.getFavoriteGroups());
        }
        mBias = view.findViewById(R.id.profile_bias);
        if (!TextUtils.isEmpty(mUser.getFavoriteIdols())) {
            mBias.setText(mUser.getFavoriteIdols());
        }

        privateProfilePlaceHolderView = view.findViewById(R.id.privateProfilePlaceholderView);
        privateProfileSwitch = view.findViewById(R.id.privateProfileSwitch);
        // The switch starts at the stored privacy flag; its state is read only when the update
        // body is built.
        privateProfileSwitch.setChecked(mUser.isPrivateProfile());

        return view;
    }

    @Override
    public void onStop() {
        // clear disposes any pending profile update, so a response that arrives after the fragment
        // stops never reaches onSuccess; the container stays usable for later saves.
        mSubscriptions.clear();
        super.onStop();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Reached after the camera permission request; when permission is granted this runs the
        // same capture steps as captureNewPhoto.
        switch (requestCode) {
            // camera permission request
            case PermissionsManager.PERMISSION_IMAGE:
                // An empty result array means the request was interrupted, and it is treated as a
                // denial.
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(requireContext(), requireActivity().getString(R.string.requires_permission_msg), Toast.LENGTH_SHORT).show();
                } else {
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    File imageFile = null;
                    try {
                        File profilePictureDir = getProfilePictureDir(requireContext());
                        String NEW_IMAGE_TEMP_FILE_SUFFIX = ".jpg";
                        imageFile = File.createTempFile(NEW_PROFILE_PICTURE_FILE_NAME, NEW_IMAGE_TEMP_FILE_SUFFIX, profilePictureDir);
                    } catch (IOException ex) {
                        Log.e(LOG_TAG, "Unable to create file to store new profile picture", ex);
                    }
                    if (imageFile != null) {
                        // The camera gets a content URI under this package's provider authority,
                        // while mPictureFileUri keeps the plain file path for the upload.
                        mPictureUri = FileProvider.getUriForFile(requireContext(), requireActivity().getPackageName() + ".provider", imageFile);
                        mPictureFileUri = Uri.fromFile(imageFile);
                    }
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mPictureUri);
                    // The camera is launched only when some activity can handle the intent, and
                    // the stored local image URI is then reset to null.
                    if (takePictureIntent.resolveActivity(requireActivity().getPackageManager()) != null) {
                        startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
                        mUserManager.setUserProfileImageLocalUri(null);
                    }
                }
                break;
        }
    }

    /**
     * The sheet is built once and reused; later calls only show it again, keeping the context
     * captured when it was first built.
     */
    private void openChangePictureOptionsDialog() {
        final Context context = getActivity();
        if (mChangePictureOptionsDialog != null) {
            if (!mChangePictureOptionsDialog.isShowing()) {
                mChangePictureOptionsDialog.show();
            }
            return;
        }
        View view = getLayoutInflater().inflate(R.layout.change_profile_picture, null);
        mChangePictureOptionsDialog = new TransparentBottomSheetDialog(context);
        mChangePictureOptionsDialog.setContentView(view);

        TextView choose = view.findViewById(R.id.take_photo);
        choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                captureNewPhoto(context);
            }
        });
        TextView chooseLibrary = view.findViewById(R.id.choose_from_library);
        chooseLibrary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseFromLibrary(context);
            }
        });
        TextView cancelDialog = view.findViewById(R.id.cancel);
        cancelDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mChangePictureOptionsDialog.isShowing()) {
                    mChangePictureOptionsDialog.cancel();
                }
            }
        });
        mChangePictureOptionsDialog.show();
    }

    /**
     * Opens a chooser over ACTION_PICK for image types; the result comes back to onActivityResult
     * with REQUEST_PICK_IMAGE, and the stored local image URI is reset.
     */
    private void chooseFromLibrary(Context context) {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_PICK);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), REQUEST_PICK_IMAGE);
        mUserManager.setUserProfileImageLocalUri(null);
    }

    /**
     * Returns profile_pictures under the app's internal files directory, creating it if absent;
     * captured and copied images are written there.
     */
    private File getProfilePictureDir(Context context) {
        File dirFile = null;
        String filesDirPath = context.getFilesDir().getAbsolutePath();
        String profilePicturesDirPath = filesDirPath + File.separator + PROFILE_PICTURE_DIR;
        dirFile = new File(profilePicturesDirPath);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        return dirFile;
    }

    private void captureNewPhoto(Context context) {

        Activity actContext = getActivity();
        if (actContext == null) {
            Log.e(LOG_TAG, "captureNewPhoto - getActivity() returned null");
            return;
        }

        // camera permission request
        if (!PermissionsManager.getInstance().arePermissionsGrantedFragment(this, PermissionsManager.PERMISSION_IMAGE)) {
            return;
        }

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File imageFile = null;
        try {
            File profilePicturesDir = getProfilePictureDir(context);
            String NEW_IMAGE_TEMP_FILE_SUFFIX = ".jpg";
            imageFile = File.createTempFile(NEW_PROFILE_PICTURE_FILE_NAME, NEW_IMAGE_TEMP_FILE_SUFFIX, profilePicturesDir);
        } catch (IOException ex) {
            Log.e(LOG_TAG, "Unable to create file to store new profile picture", ex);
        }
        if (imageFile != null) {
            // The authority must name a FileProvider declared for the app, or getUriForFile
            // throws.
            mPictureUri = FileProvider.getUriForFile(requireContext(), "com.zendedex.spotlight.provider", imageFile);
            mPictureFileUri = Uri.fromFile(imageFile);
        }
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mPictureUri);
        if (takePictureIntent.resolveActivity(actContext.getPackageManager()) != null) {
            startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
            mUserManager.setUserProfileImageLocalUri(null);
        }
    }

    private void dismissChangeProfilePictureSheetDialog() {
        if (mChangePictureOptionsDialog != null && mChangePictureOptionsDialog.isShowing()) {
            mChangePictureOptionsDialog.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The camera writes to the URI passed as EXTRA_OUTPUT, so data is not read here; on
        // success the file is loaded into the preview.
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == Activity.RESULT_OK) {
            dismissChangeProfilePictureSheetDialog();
            if (mPictureUri != null && mPictureFileUri != null) {
                if (mProfilePicture != null) {
                    Glide
                            .with(this)
                            .load(mPictureUri)
                            .into(mProfilePicture);
                    // The flags are set only when the preview view exists, so a result without a
                    // view leaves the old picture in place for saving.
                    imageChanged = true;
                    fromCamera = true;
                }
            }
        } else if (requestCode == REQUEST_PICK_IMAGE && resultCode == Activity.RESULT_OK) {
            dismissChangeProfilePictureSheetDialog();
            if (data != null) {
                // The picked URI replaces any camera URI while mPictureFileUri keeps its old
                // value, and fromCamera set to false makes the upload read mPictureUri instead.
                mPictureUri = data.getData();
                if (mPictureUri != null) {
                    if (mProfilePicture != null) {
                        Glide
                                .with(this)
                                .load(mPictureUri)
                                .into(mProfilePicture);
                        imageChanged = true;
                        fromCamera = false;
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Called from Done only when imageChanged is true; the upload needs a File, so a picked
     * content URI is first copied into a temp file.
     */
    private void startProfilePictureUpload() {

        if (fromCamera) {
            uploadFileToS3(mPictureFileUri);
        } else {
            // copy the picked image into a file to perform the upload
            InputStream inputStream = null;
            FileOutputStream outputStream = null;

            try {
                Activity actContext = getActivity();

                if (actContext == null) {
                    Log.e(LOG_TAG, "startProfilePictureUpload - getActivity() returned null");
                    return;
                }

                // Opening the URI can throw FileNotFoundException, which the catch below logs
                // before hiding the loading state.
                inputStream = actContext.getContentResolver().openInputStream(mPictureUri);
                if (inputStream == null) {
                    Log.w(LOG_TAG, "Input Stream is null for picture uri: " + mPictureUri);
                    return;
                }
                final String NEW_IMAGE_TEMP_FILE_SUFFIX = ".jpg";
                File copyFile = File.createTempFile(NEW_PROFILE_PICTURE_FILE_NAME, NEW_IMAGE_TEMP_FILE_SUFFIX, getProfilePictureDir(actContext));
                outputStream = new FileOutputStream(copyFile);
                IOUtils.copy(inputStream, outputStream);
                // Uri.parse on an absolute path gives a URI whose getPath returns that same path,
                // which uploadFileToS3 turns back into a File.
                Uri path = Uri.parse(copyFile.getAbsolutePath());
                uploadFileToS3(path);

            } catch (FileNotFoundException e) {
                Log.e(LOG_TAG, e.toString());
                hideLoading();
            } catch (IOException e) {
                Log.e(LOG_TAG, "Unable to create file to store new profile picture", e);
                hideLoading();
            } finally {
                // Both streams are closed on every path, including the early returns inside the
                // try block.
                if (inputStream != null) {
                    FileUtils.closeQuietly(inputStream);
                }
                if (outputStream != null) {
                    FileUtils.closeQuietly(outputStream);
                }
            }
        }
    }

    private void uploadFileToS3(Uri imgPath) {

        // runOnUiThread runs the call at once when already on the UI thread and posts it
        // otherwise.
        requireActivity().runOnUiThread(() -> showLoading("Uploading: 0%"));
        Log.i(LOG_TAG, "uploadProfilePicture -> imgPath: " + imgPath);
        File imgFile = new File(imgPath.getPath());
        if (!imgFile.exists()) {
            Log.e(LOG_TAG, "File does not exist");
            return;
        }

        // Random key: the 36-character UUID has its four hyphens turned into underscores and .jpg
        // appended, giving 40 characters in all.
        final String s3key = (UUID.randomUUID().toString() + ".jpg").replaceAll("-", "_");
        Log.i(LOG_TAG, "s3key: " + s3key);
        String profilePicturesBucketName = S3UploadManager.getProfilePicturesBucketName();
        final String bucket = profilePicturesBucketName;
        Log.i(LOG_TAG, "bucket: " + bucket);
        // The three callbacks report progress, success and failure; only success continues to the
        // profile update.
        authManager.uploadProfileImageFile(s3key, imgFile,
                progressEvent -> {
                    Log.i(LOG_TAG, "Fraction completed: " + progressEvent.getFractionCompleted());
                    // The fraction is scaled and truncated, so 0.437 shows as "Uploading: 43%".
                    showLoading("Uploading: " + (int) (progressEvent.getFractionCompleted() * 100) + "%");
                    return null;
                },
                result -> {
                    hideLoading();
                    // The public URL is built from the bucket name and the returned key on the S3
                    // accelerate host, then sent as the new image URL.
                    String fileUrl = "https://" + bucket + ".s3-accelerate.amazonaws.com/" + result.getKey();
                    Log.i(LOG_TAG, "Successfully uploaded: " + result.getKey() + " url: " + fileUrl);
                    mSubscriptions.add(EditProfileFragment.this.subscribeUpdateUserProfile(fileUrl));
                    return null;
                },
                error -> {
                    Log.e(LOG_TAG, "Upload failed", error);
                    hideLoading();
                    ViewHelper.showDialog(requireActivity(), getString(R.string.error), "Something went wrong, please try again!");
                    return null;
                }
        );
    }


    /**
     * Builds the full user body from the form, filling untouched fields from the cached user, and
     * returns the disposable of the API call so callers can add it to mSubscriptions.
     */
    private Disposable subscribeUpdateUserProfile(String newProfilePictureUrl) {

        showLoading();

        String fullName = mFullName.getText().toString();
        String description = mDescription.getText().toString();
        String country = mCountryCode;
        if (country == null && !TextUtils.isEmpty(mUser.getCountry())) {
            country = mUser.getCountry();
        }
        String fanClub = mFanClub.getText().toString();
        String bias = mBias.getText().toString();
        String birthDay = null;
        if (mUser.getBirthDay() != null) {
            // Formatted as year-month-day in UTC, so the day sent does not depend on the device
            // time zone.
            birthDay = Date_ExtensionsKt.toString(mUser.getBirthDay(), "yyyy-MM-dd", TimeZone.getTimeZone("UTC"));
        }

        // An empty URL, as passed when no picture changed, keeps the current image URL.
        if (TextUtils.isEmpty(newProfilePictureUrl)) {
            newProfilePictureUrl = mUser.getUserImageUrl();
        }

        final String LANG_CODE = mUser.getUserLanguage();

        // Preferred name, language and the restricted flag come from the cached user, not from the
        // form.
        final UserBody postBody = new UserBody(preferredName, fullName, newProfilePictureUrl, description, LANG_CODE, country,
                fanClub, bias, mUser.isRestrictedProfile(), privateProfileSwitch.isChecked(), birthDay);

        // The request runs on the IO scheduler and its result is delivered on the main thread,
        // where the views and the toast are touched.
        return mSpotlightApiManager.updateUser(mUser.getUserId(), postBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<User>() {
                    @Override
                    public void onSuccess(final User user) {
                        hideLoading();
                        // A null user only hides the loading state; the fragment stays open and
                        // the cache is unchanged.
                        if (user != null) {
                            Log.d(LOG_TAG, "Successfully called subscribeUpdateUserProfile, id: " + user.getUserId());
                        } else {
                            Log.d(LOG_TAG, "Null response from createUserPost");
                            return;
                        }
                        goBack();

                        // The birthday is not copied into mUser, so the cached user keeps its old
                        // value after a save.
                        mUser.setUserFullName(postBody.fullName);
                        mUser.setUserDescription(description);
                        mUser.setCountry(postBody.country);
                        mUser.setFavoriteGroups(postBody.favoriteGroups);
                        mUser.setFavoriteIdols(postBody.favoriteIdols);
                        mUser.setOrigUserImageUrl(postBody.imageUrl);
                        mUser.setUserLanguage(postBody.language);
                        mUser.setPrivateProfile(postBody.privateProfile);
                        // 64: user profile updated event
                        RxBus.getInstance().post(new BusEvent(EventIds.EVENT_USER_PROFILE_UPDATE_SUCCESS, mUser));

                        // The toast needs an attached activity; without one the method ends after
                        // posting the event.
                        Activity activity = getActivity();
                        if (activity == null) {
                            return;
                        }
                        Toast.makeText(activity, R.string.profile_update_success_message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures are only logged, and the form stays open with its edits.
                        hideLoading();
                        Log.d(LOG_TAG, "subscribeUpdateUserProfile call failed: " + e.getMessage());
                    }
                });
    }
}

/*
 * Lets a user attach one photo, give it a title and body text, and send it as a photo modification
 * request. The camera button opens a chooser. The camera path gets a file path back from
 * PSPhotoGraphyActivity. The gallery path copies the picked image to a fixed working file and
 * sends it through the system crop screen. onActivityResult turns either result into an
 * ImgUploadDataManager entry in muploadData, a list the grid adapter holds by reference, so each
 * change is followed by notifyDataSetChanged. The done button checks the title and a stored
 * consent flag, then hands the first entry's path to MultiPartUploader, and onResponseComplete
 * maps its text result to a message.
 */
package kr.co.draralia.photostudio.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import kr.co.draralia.photostudio.R;
import kr.co.draralia.photostudio.common.AlbaToast;
import kr.co.draralia.photostudio.common.GoogleAnalyticsV4;
import kr.co.draralia.photostudio.common.TwoButtonAlertDialog;
import kr.co.draralia.photostudio.network.imageupload.MultiPartUploader;
import kr.co.draralia.photostudio.util.AlbaSharedPref;
import kr.co.draralia.photostudio.util.PhotoFile;

public class PSPhotoModifyReqActivity extends Activity
        implements View.OnClickListener,
        TwoButtonAlertDialog.TwoButtonDialogListener,
        MultiPartUploader.OnMultiPartStartListener, MultiPartUploader.OnMultiPartStopListener {

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult;
     * RUNTIME_PERMISSION_STORAGE is the code for the storage permission request and is matched in
     * onRequestPermissionsResult.
     */
    private static final int PICK_FROM_CAMERA = 0;
    private static final int PICK_FROM_ALBUM = 1;
    private static final int CROP_FROM_CAMERA = 2;
    private static final int CAMERA_EDIT = 3;
    private static final int RUNTIME_PERMISSION_STORAGE = 273;
    /**
     * Both storage permissions are checked together before the gallery opens;
     * onRequestPermissionsResult reads only the first grant result, so the order here decides
     * which permission counts.
     */
    private final String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    /**
     * Photos attached so far; the adapter holds this same list object, and uploadPicture sends
     * only index 0.
     */
    ArrayList<ImgUploadDataManager> muploadData = new ArrayList<ImgUploadDataManager>();
    ImgUploadAdapter mAdapter = null;
    /**
     * Uri of the image being worked on: first the gallery pick, then the working crop file that
     * the crop step reads and, on the output branch, writes back.
     */
    private Uri mImageCaptureUri;
    /**
     * Chooser labels; position 0 opens the camera screen and any other position the gallery, as
     * decided in setCameraDialog.
     */
    private String[] mCameraDialogItems = {"카메라", "갤러리"};
    private LinearLayout mDoneBtn;
    private LinearLayout mBtnCamera = null;
    private EditText mTitle = null;
    private EditText mContent = null;
    /**
     * Loader dialog, created once by showLoader and reused on later calls.
     */
    private Dialog mDialog = null;
    /**
     * Limits the title to 200 bytes as encoded in EUC-KR, where an ASCII character takes one byte
     * and a Hangul syllable two, so about 100 Hangul syllables fit.
     */
    private TextWatcher mWatcher = new TextWatcher() {
        private final int maxByte = 200;
        private int start = 0;
        private int before = 0;
        private int count = 0;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The range of the latest edit is saved so afterTextChanged can take back exactly the
            // characters just inserted.
            this.start = start;
            this.before = before;
            this.count = count;
        }

        @Override
        public void afterTextChanged(Editable s) {
            try {
                // Example: with 199 bytes in the field, typing one Hangul syllable at index 5
                // gives start 5, before 0, count 1 and 201 bytes, so delete(5, 6) removes just
                // that syllable. The delete makes the framework call the watcher again with the
                // shorter text, which then passes the check.
                if (s.toString().getBytes("EUC-KR").length > maxByte) {
                    s.delete(start + before, start + count);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Same byte-limit logic as the title watcher, with a 2000-byte limit for the body, about 1000
     * Hangul syllables.
     */
    private TextWatcher mWatcherContent = new TextWatcher() {
        private final int maxByte = 2000;
        private int start = 0;
        private int before = 0;
        private int count = 0;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            this.start = start;
            this.before = before;
            this.count = count;
        }

        @Override
        public void afterTextChanged(Editable s) {
            try {
                if (s.toString().getBytes("EUC-KR").length > maxByte) {
                    s.delete(start + before, start + count);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full screen and no title bar are set before setContentView; requestWindowFeature must
        // come before the content is set, or the framework throws.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ps_photo_modify_req);
        // Records a screen-view event for this screen through the analytics wrapper before the
        // views are set up.
        GoogleAnalyticsV4.getInstance(getApplicationContext())
                .getTracker("UA-00000000-0")
                .sendView("E_0005_사진추가");
        init();
    }

    private void init() {
        GridView gridview = findViewById(R.id.gridview);

        mDoneBtn = findViewById(R.id.done_btn);
        mBtnCamera = findViewById(R.id.camera_btn);
        mTitle = findViewById(R.id.picture_title);
        // Both text fields get the same grey hint color.
        mTitle.setHintTextColor(0xffaeaeae);
        mContent = findViewById(R.id.picture_content);
        mContent.setHintTextColor(0xffaeaeae);

        mDoneBtn.setOnClickListener(this);
        mBtnCamera.setOnClickListener(this);

        // The adapter receives muploadData itself, not a copy, so entries added or removed in this
        // activity show in the grid after notifyDataSetChanged.
        mAdapter = new ImgUploadAdapter(getApplicationContext(), muploadData, gridview);
        gridview.setAdapter(mAdapter);

        // Each field gets its own watcher instance, because each watcher keeps the range of its
        // last edit in its own fields.
        mTitle.addTextChangedListener(mWatcher);
        mContent.addTextChangedListener(mWatcherContent);
    }

    /**
     * Removes entries whose isDelete flag the close button set. Each one's file is deleted through
     * PhotoFile before the entry is dropped, and the grid is refreshed afterwards. The camera
     * button refuses a second photo, so the list normally holds a single entry here.
     */
    private void selectDelete() {
        for (int i = 0; i < muploadData.size(); i++) {
            if (muploadData.get(i).isDelete) {
                PhotoFile photofile = new PhotoFile(getApplicationContext());
                String path = muploadData.get(i).mFilePath;
                photofile.delete(path);
                muploadData.remove(i);
            }

        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Each visited entry's file is deleted through PhotoFile and the entry is dropped from the
     * list. This activity is also paused when it starts the camera, gallery or crop screen; the
     * camera button only opens the chooser while the list is empty.
     */
    @Override
    protected void onPause() {
        super.onPause();
        for (int i = 0; i < muploadData.size(); i++) {
            PhotoFile photofile = new PhotoFile(getApplicationContext());
            String path = muploadData.get(i).mFilePath;
            photofile.delete(path);
            muploadData.remove(i);
        }
    }

    /**
     * Resolves a content Uri to a file path through the DATA column. With a null Uri it queries
     * the whole external image table, newest modified first, and takes the first row. Returns null
     * when the query gives no cursor, no rows or no path.
     */
    private File getImageFile(Uri uri) {

        String[] projection = {MediaStore.Images.Media.DATA};
        if (uri == null) {
            uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }

        Cursor mCursor = getContentResolver()
                .query(uri, projection, null, null,
                        MediaStore.Images.Media.DATE_MODIFIED + " desc");

        if (mCursor == null || mCursor.getCount() < 1) {
            if (mCursor != null) mCursor.close();
            return null; // no cursor or no record
        }

        int column_index = mCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        mCursor.moveToFirst();

        String path = mCursor.getString(column_index);

        mCursor.close();

        return path != null ? new File(path) : null;
    }

    /**
     * Returns a fixed path, saveCropImg.jpg in a photostudio folder at the root of external
     * storage, so every call gives the same file and each copy overwrites the previous one.
     */
    private Uri createSaveCropFile() {
        Uri uri;
        String url = "saveCropImg.jpg";
        uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/photostudio/", url));
        // mkdirs creates the folder on first use; a FileOutputStream on this path fails if the
        // folder is missing.
        new File(uri.getPath()).getParentFile().mkdirs();
        return uri;
    }

    /**
     * Runtime API level, compared with KITKAT to choose how the crop result is delivered.
     */
    private int getAndroidVersion() {
        return Build.VERSION.SDK_INT;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed child activity adds nothing and leaves the list as it was.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            // This request code adds no entry and falls through to the crop request below with the
            // current mImageCaptureUri; the camera button itself uses CAMERA_EDIT.
            case PICK_FROM_CAMERA:
                break;
            case PICK_FROM_ALBUM: {

                // The gallery image is first copied to the working file, and mImageCaptureUri is
                // repointed to it, so the crop step works on a file Uri. A source that cannot be
                // read leaves no working file, and no crop is started.
                mImageCaptureUri = data.getData();
                File original_file = getImageFile(mImageCaptureUri);

                mImageCaptureUri = createSaveCropFile();
                File cpoy_file = new File(mImageCaptureUri.getPath());

                copyFile(original_file, cpoy_file);
                if (!cpoy_file.exists()) return;
                break;
            }
            // The crop result arrives in one of two ways, and this test must match the one at the
            // crop request. From API 19 on, unless the model string contains the given substring,
            // the bitmap comes back in the "data" extra. Otherwise the crop app wrote it to
            // mImageCaptureUri, and it is decoded from that file.
            case CROP_FROM_CAMERA: {
                final Bitmap photo;
                final String photo_path;
                if (getAndroidVersion() >= Build.VERSION_CODES.KITKAT && !Build.MODEL.contains("LG")) {

                    Bundle extras = data.getExtras();

                    if (extras != null) {
                        photo = extras.getParcelable("data");
                    } else {
                        photo = null;
                    }

                    String full_path = mImageCaptureUri.getPath();
                    // substring(0, length) yields the whole path unchanged.
                    photo_path = full_path.substring(0, full_path.length());

                } else {
                    String full_path = mImageCaptureUri.getPath();
                    photo_path = full_path.substring(0, full_path.length());
                    File file = new File(photo_path);
                    Bitmap cropPhoto = null;

                    // If the file cannot be opened, the error is printed and photo stays null,
                    // which later skips adding an entry.
                    try (FileInputStream in = new FileInputStream(file)) {
                        cropPhoto = BitmapFactory.decodeStream(in);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    photo = cropPhoto;
                }

                ImgUploadDataManager imgData = new ImgUploadDataManager();
                PhotoFile photofile = new PhotoFile(getApplicationContext());
                // The yyyyMMdd_HHmmss timestamp, fifteen characters with an underscore after the
                // date, is passed to PhotoFile for the local path and becomes the entry's file
                // name.
                String path = new SimpleDateFormat("yyyyMMdd_HHmmss",
                        Locale.KOREA).format(new Date());
                String localPath = photofile.getLocalPath(path);
                FileOutputStream fileWrite = null;
                try {
                    // The cropped JPEG is written to the timestamped local path, and that path is
                    // what gets uploaded.
                    fileWrite = new FileOutputStream(localPath);
                    // Quality 100 keeps as much detail as JPEG allows. When photo is null the
                    // output stream has still created the file at localPath, but no entry is
                    // added.
                    if (photo != null) {
                        photo.compress(Bitmap.CompressFormat.JPEG, 100, fileWrite);
                        imgData.mbitmap = photo;
                        imgData.mFilePath = localPath;
                        imgData.mFileName = path;
                        muploadData.add(imgData);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AlbaToast.show(PSPhotoModifyReqActivity.this, "사진을 저장할 수 없습니다.");
                } finally {
                    if (fileWrite != null) {
                        try {
                            fileWrite.close();
                        } catch (Exception e) {
                        }
                    }
                }
                // The grid is refreshed and the method returns, so no further crop is requested
                // for this result.
                mAdapter.notifyDataSetChanged();
                return;
            }
            // Photos from PSPhotoGraphyActivity skip cropping. The path in the "cameraData" extra
            // is copied to the working crop file and decoded from there, and the entry is added
            // with that working path as mFilePath.
            case CAMERA_EDIT: {
                if (data != null) {
                    String imgPath = data.getStringExtra("cameraData");
                    File original_file = new File(imgPath.substring(0, imgPath.length()));
                    mImageCaptureUri = createSaveCropFile();
                    File cpoy_file = new File(mImageCaptureUri.getPath());
                    copyFile(original_file, cpoy_file);

                    Bitmap photo = BitmapFactory.decodeFile(mImageCaptureUri.getPath());

                    ImgUploadDataManager imgData = new ImgUploadDataManager();
                    String path = new SimpleDateFormat("yyyyMMdd_HHmmss",
                            Locale.KOREA).format(new Date());
                    imgData.mbitmap = photo;
                    imgData.mFilePath = mImageCaptureUri.getPath();
                    imgData.mFileName = path;
                    muploadData.add(imgData);
                    mAdapter.notifyDataSetChanged();
                }
                return;
            }

            default:
                return;
        }

        // Reached only from the album pick and the camera request code, after mImageCaptureUri is
        // set. Aspect values 100 and 132 ask the crop app for a portrait frame whose height is
        // 1.32 times its width.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(mImageCaptureUri, "image/*");

        try {
            intent.putExtra("aspectX", 100);
            intent.putExtra("aspectY", 132);
            intent.putExtra("scale", true);

            // Same condition as in the CROP_FROM_CAMERA branch: one side asks for the bitmap in
            // the result intent, the other for the crop to be written back over the working file.
            if (getAndroidVersion() >= Build.VERSION_CODES.KITKAT && !Build.MODEL.contains("LG")) {
                intent.putExtra("return-data", true);
            } else {
                intent.putExtra("output", mImageCaptureUri);
            }

            // If no app handles the crop action, the exception is caught and nothing is added or
            // shown.
            startActivityForResult(intent, CROP_FROM_CAMERA);
        } catch (ActivityNotFoundException e) {

        }


    }

    /**
     * Any failure, including a null or missing source, is swallowed. A source that cannot be
     * opened removes the destination.
     */
    public void copyFile(File srcFile, File destFile) {

        InputStream in = null;
        try {
            in = new FileInputStream(srcFile);
            // copyToFile does the byte copy and closes its own output; its return value is not
            // needed here.
            copyToFile(in, destFile);
        } catch (Exception e) {
            destFile.delete();
        } finally {
            if (in != null) try {
                in.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Copies the stream into destFile in 4096-byte chunks until read returns -1, then closes the
     * output. If destFile cannot be opened, it returns null without reading. A read or write error
     * stops the copy and leaves what was written so far. The stream it returns is already closed.
     */
    private OutputStream copyToFile(InputStream inputStream, File destFile) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(destFile);
        } catch (IOException e1) {
            return out;
        }
        try {
            byte[] b = new byte[4096];
            int noOfBytes = 0;
            while ((noOfBytes = inputStream.read(b)) >= 0) {
                out.write(b, 0, noOfBytes);
            }
        } catch (IOException e) {
        } finally {
            try {
                out.close();
            } catch (IOException e) {
            }
        }
        return out;
    }

    @Override
    public void onClick(View v) {
        // The done button starts the upload; the camera button opens the chooser only while no
        // photo is attached.
        if (v == mDoneBtn) {
            uploadPicture();
        } else if (v == mBtnCamera) {
            if (muploadData != null && muploadData.size() > 0) {
                AlbaToast.show(this, "사진첨부는 한장만 가능합니다.");
                return;
            }
            setCameraDialog();
        }
    }

    private void uploadPicture() {
        // An empty title stops the upload with a toast before any other check.
        if (TextUtils.isEmpty(mTitle.getText())) {
            Toast.makeText(this, "제목을 입력하세요.", Toast.LENGTH_SHORT).show();
            return;
        } else {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
            // Consent is kept in the default SharedPreferences under "upload_agreement"; until it
            // is true, the dialog below is shown instead of uploading.
            boolean isAgreement = pref.getBoolean("upload_agreement", false);
            if (!isAgreement) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(R.string.permission_no_camera_title);

                View v = LayoutInflater.from(this).inflate(R.layout.dialog_upload_picture, null, false);

                builder.setView(v);
                builder.setPositiveButton(R.string.picture_upload_agreement, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(PSPhotoModifyReqActivity.this);
                        SharedPreferences.Editor editor = preference.edit();
                        editor.putBoolean("upload_agreement", true);
                        editor.apply();
                        dialog.dismiss();
                        // apply updates the in-memory preferences at once, so this second call to
                        // uploadPicture reads true even before the disk write ends. It reruns the
                        // title check and goes on to the upload.
                        uploadPicture();
                    }
                });
                builder.setNegativeButton(R.string.msg_app_end_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                AlertDialog dialog = builder.create();
                dialog.show();
                return;
            }
        }

        // Only the first entry's file is sent, with the user ID from AlbaSharedPref and the title
        // and body text; this activity receives the start and stop callbacks.
        if (muploadData != null && muploadData.size() > 0) {

            startWaitCursor();

            MultiPartUploader uploader = new MultiPartUploader(PSPhotoModifyReqActivity.this,
                    AlbaSharedPref.getPref(this).getUserID(),
                    mTitle.getText().toString(),
                    mContent.getText().toString());
            uploader.setOnStartMultipart(this);
            uploader.setOnStopMultipart(this);
            uploader.uploadPicture(muploadData.get(0).mFilePath);

        } else {
            Toast.makeText(this, "선택된 사진이 없습니다.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is only logged; the default handling still runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Log.d("ysw", "[onKeyDown+KEYCODE_BACK");
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void OnTwoButtonDialogLeft(String tag, String userparams) {

    }

    @Override
    public void OnTwoButtonDialogRight(String tag, String userparams) {

    }

    @Override
    public void OnTwoButtonDialogonCancel(String tag, String userparams) {

    }

    /**
     * Posting to the UI thread lets this be called from any thread; the dialog is created once,
     * and its content view is set again on each call.
     */
    public void showLoader(String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mDialog == null) {
                    mDialog = new Dialog(PSPhotoModifyReqActivity.this, R.style.my_dialog_theme);
                }

                mDialog.setContentView(R.layout.dialog_main);
                mDialog.setCancelable(true);
                mDialog.show();
            }
        });
    }

    protected void hideLoader() {
        // A call while the dialog is absent or hidden does nothing.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    public void onStartRequest() {
    }

    private void startWaitCursor() {
    }

    private void stopWaitCursor() {
    }

    @SuppressWarnings("deprecation")
    private void setCameraDialog() {
        AlertDialog.Builder ab = new AlertDialog.Builder(PSPhotoModifyReqActivity.this);
        ab.setTitle("사진 선택");
        // whichButton is the index into mCameraDialogItems: 0 opens the camera screen and anything
        // else the gallery, each after logging its own analytics view.
        ab.setItems(mCameraDialogItems, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton)

            {
                dialog.dismiss();
                if (whichButton == 0) {
                    GoogleAnalyticsV4.getInstance(getApplicationContext())
                            .getTracker("UA-00000000-0")
                            .sendView("E_0006_카메라");
                    doCameraAction();

                } else {
                    GoogleAnalyticsV4.getInstance(getApplicationContext())
                            .getTracker("UA-00000000-0")
                            .sendView("E_0007_갤러리");
                    doTakeAlbumAction();
                }

            }
        });
        ab.show();
    }

    private void doCameraAction() {
        // The result of PSPhotoGraphyActivity comes back under CAMERA_EDIT, where the image path
        // is read from the "cameraData" extra.
        Intent intent = new Intent(this, PSPhotoGraphyActivity.class);
        intent.putExtra("tagPhotoGuideType", 0);
        intent.putExtra("photoeditcamera", "photoeditcamera");
        startActivityForResult(intent, CAMERA_EDIT);

    }


    private void doTakeAlbumAction() {
        // From API 23 on, storage access is a runtime grant, so the picker opens only when neither
        // permission is denied; below that, the picker opens at once. After a grant,
        // onRequestPermissionsResult calls this method again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean isNeedPermission = false;
            for (String permission : PERMISSIONS) {
                if (ActivityCompat.checkSelfPermission(PSPhotoModifyReqActivity.this, permission) == PackageManager.PERMISSION_DENIED) {
                    isNeedPermission = true;
                    break;
                }
            }

            if (!isNeedPermission) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_FROM_ALBUM);
            } else {
                requestStoragePermission();
            }
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            startActivityForResult(intent, PICK_FROM_ALBUM);
        }
    }

    /**
     * If the system says a rationale should be shown for either permission, which follows an
     * earlier denial, a dialog offers the app settings or closing. Otherwise the system permission
     * prompt appears. Both listed permissions map to the same file-access message. Both buttons
     * finish the activity, and the dialog cannot be cancelled.
     */
    private void requestStoragePermission() {
        boolean isNeedPermission = false;
        int messageId = R.string.permission_no_permission;
        for (String permission : PERMISSIONS) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                isNeedPermission = true;
                switch (permission) {
                    case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                    case Manifest.permission.READ_EXTERNAL_STORAGE:
                        messageId = R.string.permission_no_access_file;
                        break;
                }
                break;
            }
        }

        if (!isNeedPermission) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, RUNTIME_PERMISSION_STORAGE);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(messageId);

            builder.setPositiveButton(R.string.msg_app_setting, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The settings Uri names the package explicitly, so the details page that
                    // opens is the one for that package.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:kr.co.draralia.photostudio"));
                    startActivity(intent);
                    dialog.dismiss();
                    finish();
                }
            });

            builder.setNegativeButton(R.string.msg_app_end_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });

            builder.setCancelable(false);
            AlertDialog dialog = builder.create();
            dialog.show();
        }

    }


    @Override
    public void onResponseComplete(String result) {
        stopWaitCursor();
        // These two exact values return without a message. Otherwise the markers are tested in
        // order and the first one found picks the message, so a result holding both _ERR_1 and
        // _ERR_A shows the size message. Any text without a known marker counts as success.
        if (result.equals("용량초과") || result.equals("내용입력")) {
            return;
        }

        String response = "";
        if (result.contains("_ERR_0")) {
            response = "사진을 등록해 주세요.";
        } else if (result.contains("_ERR_1")) {
            response = "파일이 제한용량을 초과 하였습니다. 최대 3메가 까지 업로드 할 수 있습니다.";
        } else if (result.contains("_ERR_2")) {
            response = "업로드 할 수 없는 파일형식입니다. Jpg, jpeg, gif만 업로드 할 수 있습니다.";
        } else if (result.contains("_ERR_3")) {
            response = "아이디값이 없습니다.";
        } else if (result.contains("_ERR_4")) {
            response = "제목을 입력해주세요.";
        } else if (result.contains("_ERR_A")) {
            response = "연속하여 게시물을 등록할 수 없습니다.";
        } else if (result.contains("_ERR_B")) {
            response = "하루에 5개까지 게시물을 등록하실 수 있습니다.";
        } else if (result.contains("_ERR_C")) {
            response = "동일한 제목으로 등록된 게시물이 있습니다. 제목을 변경하여 등록하여 주세요.";
        } else if (result.contains("네트워크")) {
            response = "네트워크가 불안 합니다. 다시 시도 해주세요";
        } else {
            response = "사진 수정 요청이 완료되었습니다.";
        }


        // Success shows a dialog that cannot be cancelled. Confirming opens PSPhotoHistoryActivity
        // and finishes this activity, while the neutral button only closes the dialog and leaves
        // the form as it is.
        if (response.contains("사진 수정 요청이 완료되었습니다")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("사진수정요청").setMessage(response).setPositiveButton("확인", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent();
                    intent.setClass(getApplicationContext(), PSPhotoHistoryActivity.class);
                    startActivity(intent);
                    finish();

                }
            }).setNeutralButton("취소", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });

            AlertDialog alert = builder.create();
            alert.setCancelable(false);
            alert.show();


        } else {
            // Every other message, errors included, appears as a toast, and the form stays open
            // for another try.
            AlbaToast.show(PSPhotoModifyReqActivity.this, response);
        }


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case RUNTIME_PERMISSION_STORAGE:
                // Only the first result, WRITE_EXTERNAL_STORAGE, is checked. A denial shows a
                // dialog that finishes the activity. A grant opens the gallery it was asked for.
                if ((grantResults.length == 0
                        || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
                    DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            finish();
                        }
                    };
                    new AlertDialog.Builder(this)
                            .setTitle("")
                            .setMessage(R.string.permission_no_picture)
                            .setPositiveButton(R.string.msg_app_end_ok, dialogListener)
                            .show();
                } else {
                    doTakeAlbumAction();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Grid adapter over the activity's shared photo list; each cell shows the stored bitmap and a
     * close button.
     */
    private class ImgUploadAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

        private Context mContext;
        ArrayList<ImgUploadDataManager> mdata;
        GridView mgridview;

        ImgUploadAdapter(Context c, ArrayList<ImgUploadDataManager> data, GridView g) {
            mContext = c;
            mdata = data;
            mgridview = g;
        }

        @Override
        public int getCount() {
            return mdata.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem gives back the position, not the entry, so code that needs an entry reads it
            // from mdata directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final int pos = position;
            // A new cell view is inflated on every call; convertView is not reused.
            View v = LayoutInflater.from(mContext).inflate(R.layout.ps_img_upload_item_entry, parent, false);
            ImageView uploadimg = v.findViewById(R.id.upload_imgview);
            ImageButton closebtn = v.findViewById(R.id.img_upload_close);
            closebtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // pos is fixed when the cell is built. The close button flags that entry and
                    // lets selectDelete remove it and its file and refresh the grid. The size
                    // check skips the flag when the list is already empty.
                    if (mdata.size() > 0) {
                        mdata.get(pos).isDelete = true;
                        selectDelete();
                    }
                }
            });

            uploadimg.setImageBitmap(mdata.get(position).mbitmap);

            return v;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        }


    }

    /**
     * One attached photo: mFileName is the timestamp, mFilePath the file the upload reads, mbitmap
     * the grid preview, and isDelete the flag that selectDelete acts on.
     */
    private class ImgUploadDataManager {
        String mFileName = "";
        String mFilePath = "";
        Bitmap mbitmap = null;
        boolean isDelete = false;
    }
}

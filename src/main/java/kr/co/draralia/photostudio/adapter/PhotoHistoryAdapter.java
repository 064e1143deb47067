/*
 * Renders a list of three row kinds: an empty placeholder, a date section header and a photo
 * entry. A photo entry loads its original and modified images through a Volley ImageLoader backed
 * by BitmapCache. The entry's STATUS decides whether the modified image or a placeholder is shown,
 * and in the reject case a tap on the placeholder opens ModifyRejectDialog with COMPLETE_MSG.
 * Tapping a modified image starts a DownloadThread that writes the file under the PhotoStudio
 * folder on external storage. When the download succeeds, the mAfterDown Handler opens
 * PSPhotoViewActivity with the local path; the class also carries a loader dialog and a
 * MediaScannerConnection client for a single path.
 */
package kr.co.draralia.photostudio.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import kr.co.draralia.photostudio.R;
import kr.co.draralia.photostudio.activity.PSPhotoViewActivity;
import kr.co.draralia.photostudio.common.BitmapCache;
import kr.co.draralia.photostudio.network.photohistory.PhotoModelBaseData;
import kr.co.draralia.photostudio.network.photohistory.PhotoModelData;
import kr.co.draralia.photostudio.network.photohistory.PhotoModelEmptyData;
import kr.co.draralia.photostudio.network.photohistory.PhotoModelSectionData;
import kr.co.draralia.photostudio.widget.ModifyRejectDialog;

public class PhotoHistoryAdapter extends ArrayAdapter<PhotoModelBaseData>
    implements AdapterView.OnItemClickListener, MediaScannerConnection.MediaScannerConnectionClient {

  Activity activity;
  private ArrayList<PhotoModelBaseData> mitems;
  private LayoutInflater mvi;
  Context mcontext = null;

/***********
 * Local Cache image
 ************/
  private RequestQueue mQueue;
  private ImageLoader mImageLoader;

//Temp Variables to Download Images
  String Save_folder = "/PhotoStudio";
  /**
   * Set only in the constructor and only while external storage is mounted; otherwise it stays
   * empty.
   */
  String Save_Path = "";
  File mediaStorageDir;
  DownloadThread dThread;
  String File_extend = "jpg";
  MediaScannerConnection conn;
  /**
   * Holds the last path segment of the most recent download; each tap overwrites it.
   */
  String fileName = "";

  private ModifyRejectDialog modifyRejectDlg = null;

  public PhotoHistoryAdapter(Activity activity, Context context, ArrayList<PhotoModelBaseData> items) {
    super(context, 0, items);
    this.activity = activity;
    mcontext = context;
    mitems = items;
    mvi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    /*
     * network image
     */
    mQueue = Volley.newRequestQueue(context);
    // All rows share this queue and cache, so a recycled row that shows a URL already loaded can
    // be served from BitmapCache.
    mImageLoader = new ImageLoader(mQueue, new BitmapCache());


    //SDCard Path
    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
      // For example, an external root of /sdcard gives /sdcard/PhotoStudio.
      Save_Path = Environment.getExternalStorageDirectory().getAbsolutePath()+Save_folder;
      Log.d("TEST", "Save_Patth :"+Save_Path);
    }

    modifyRejectDlg = new ModifyRejectDialog(activity, R.style.Theme_TransparentBackground);
    modifyRejectDlg.init(this);
  }

  @Override
  public int getViewTypeCount() {
    // Matches the three row kinds that getView builds.
    return 3;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {

    View v = convertView;
    PhotoModelBaseData baseItem = mitems.get(position);
    // Empty rows are always inflated fresh, whatever convertView is.
    if (baseItem.isEmptyData())
    {
      PhotoModelEmptyData albumItem = (PhotoModelEmptyData) baseItem;
      v = mvi.inflate(R.layout.ps_photo_empty_row, null);
    }
    else if (baseItem.isSection()) {
      PhotoModelSectionData sectionItem = (PhotoModelSectionData) baseItem;
      // convertView may be any kind of row, so it is reused only when its root id matches the
      // section layout; otherwise a new header is inflated.
      if (v != null && v.getId() == R.id.section_linear) {
        sectionHolder = (SectionHolder) v.getTag();
      } else {
        v = mvi.inflate(R.layout.ps_photo_list_section, null);
        sectionHolder = new SectionHolder();
        sectionHolder.tv = v.findViewById(R.id.date_textView);
        v.setTag(sectionHolder);
      }

      sectionHolder.tv.setText(sectionItem.title);
      // Clears click handling on the header, including on a reused view.
      v.setOnClickListener(null);
      v.setOnLongClickListener(null);
      v.setLongClickable(false);
    }
    else {
      final PhotoModelData photoItem = (PhotoModelData) baseItem;
      if (v != null && v.getId() == R.id.lenearlayout1) {
        // The shared holder field is set here because showModifyImageFromStatus reads it right
        // afterwards for this same row.
        holder = (ViewHolder) v.getTag();
      } else {
        v = mvi.inflate(R.layout.ps_photo_list_item_entry, null);
        holder = new ViewHolder();
        holder.originalImg = v.findViewById(R.id.original_img);
        holder.modifyImg = v.findViewById(R.id.modify_img);
        holder.modifydefaultImg = v.findViewById(R.id.modify_img_default);
        v.setTag(holder);
      }

      /**
       * 수정 원본을 다운로드 받아서 SDCARD에 저장한다
       */
      holder.modifyImg.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          /**
           * url split
           */
          String data[] = photoItem.AFTER_PHOTOURL.split("/");
          File dir = new File(Save_Path);
          if(!dir.exists()) {
            // mkdir creates only the last directory, so the storage root must already exist.
            dir.mkdir();
          }

          fileName = data[data.length-1];
          dThread = new DownloadThread(photoItem.AFTER_PHOTOURL, Save_Path+"/"+data[data.length-1]);
          // The network copy runs off the UI thread, and the result comes back through mAfterDown
          // only on success.
          dThread.start();
        }
      });

      showModifyImageFromStatus(photoItem);

      /**
       * Original Image Get
       */
      // Before download image
      holder.originalImg.setImageUrl(null, null);
      holder.originalImg.setImageUrl(photoItem.BEFORE_PHOTOURL, mImageLoader);
    }

    return v;
  }

  ViewHolder holder = null;
  SectionHolder sectionHolder = null;
  /**
   * Needs holder to point at the current row's views, so call it only from getView after holder is
   * set. The listener is cleared first so that a recycled row does not keep another row's reject
   * tap. A null STATUS throws NullPointerException at the first equals.
   */
  private void showModifyImageFromStatus(final PhotoModelData photoItem) {
    holder.modifydefaultImg.setOnClickListener(null);
    if (photoItem.STATUS.equals("N")) {  // default status
      holder.modifydefaultImg.setBackgroundResource(R.drawable.history_img_layer_all);
      holder.modifydefaultImg.setVisibility(View.VISIBLE);
      holder.modifyImg.setVisibility(View.GONE);
    }
    else if (photoItem.STATUS.equals("Y")) { // complete status
      holder.modifydefaultImg.setVisibility(View.GONE);
      holder.modifyImg.setVisibility(View.VISIBLE);
      /**
       * Modify Image Get
       */
      // Modify download image
      holder.modifyImg.setImageUrl(null, null);
      holder.modifyImg.setImageUrl(photoItem.AFTER_PHOTOURL, mImageLoader);
    }
    else if (photoItem.STATUS.equals("X")) { // reject status
      holder.modifydefaultImg.setBackgroundResource(R.drawable.history_img_layer_none);
      holder.modifydefaultImg.setVisibility(View.VISIBLE);
      holder.modifyImg.setVisibility(View.GONE);
      holder.modifydefaultImg.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          showModifyRejectDialog(photoItem);
        }
      });
    }
    else {
      holder.modifydefaultImg.setBackgroundResource(R.drawable.history_img_layer_none);
      holder.modifydefaultImg.setVisibility(View.VISIBLE);
      holder.modifyImg.setVisibility(View.GONE);
    }
  }

  private void showModifyRejectDialog(PhotoModelData photoItem) {
    // Checks again so the dialog opens only for the reject status; the dialog is shown first and
    // its comment text is filled in afterwards.
    if (photoItem.STATUS.equals("X")) {
      showModifyRejectDialog();
      setTextRejectComment(photoItem.COMPLETE_MSG);
    }
  }

  public class ViewHolder {
    public NetworkImageView modifyImg;
    public ImageView modifydefaultImg;
    public NetworkImageView originalImg;
  }

  public class SectionHolder {
    public TextView tv;
  }

  private String mDialogMsg = "";
  Dialog dialog = null;
  /**
   * The dialog is created lazily on the UI thread and reused; its content view is set again on
   * each call.
   */
  public void showLoader(String msg) {
    mDialogMsg = msg;

    activity.runOnUiThread(new Runnable() {

      public void run() {
        if (dialog == null) {
          dialog = new Dialog(mcontext, R.style.my_dialog_theme);
        }

        dialog.setContentView(R.layout.dialog_main);
        dialog.setCancelable(true);
        dialog.show();
      }
    });
  }

  /**
   * Unlike showLoader, this does not post to the UI thread, so callers must already be on it.
   */
  protected void hideLoader() {
    if (dialog != null) {
      if (dialog.isShowing()) {
        dialog.dismiss();
      }
    }
  }

  private void startWaitCursor() {
    showLoader("");
  }

  private void stopWaitCursor() {
    hideLoader();
  }

  public void showModifyRejectDialog() {
    if (modifyRejectDlg != null) modifyRejectDlg.show();
  }

  public void hideModifyRejectDialog() {
    if (modifyRejectDlg != null) modifyRejectDlg.hide();
  }

  public void setTextRejectComment(String strText) {
    if (modifyRejectDlg != null) modifyRejectDlg.setTextRejectComment(strText);
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
  }

  /*
   * 미디어 스캐너를 이용한 갤러리 갱신
   */
	String imagepath = "";
	/**
	 * Any earlier connection is dropped, and the path is stored so that onMediaScannerConnected
	 * can scan it once the connection is up.
	 */
	public void startScan(String path) {
	  imagepath = path;
      if (conn != null) {
          conn.disconnect();
      }
      conn = new MediaScannerConnection(activity, this);
      conn.connect();
  }
  @Override
	public void onMediaScannerConnected() {
	    try{
	        // scanFile throws IllegalStateException when the connection is not ready; the
	        // exception is swallowed, so that scan does not happen.
	        conn.scanFile(imagepath, "image/*");
	  } catch (java.lang.IllegalStateException e){
	  }
	}
  @Override
	public void onScanCompleted(String path, Uri uri) {
	  // Each connection scans a single file and then closes.
	  conn.disconnect();
    /** 갤러리 스캔이 종료되면 실행 **/
	}
  /*** Image Download Thread ***/
  class DownloadThread extends Thread{
    String ServerUrl;
    String LocalPath;

    /**
     * Each download keeps its own paths, and hands LocalPath on to the handler in its message.
     */
    DownloadThread(String serverPath, String localPath){
      ServerUrl = serverPath;
      LocalPath = localPath;
    }
    /**
     * Streams the response in 4096-byte chunks until read returns -1 or 0. Try-with-resources
     * closes both streams and finally disconnects, so on a failed connection, read or write the
     * method logs the error and returns without sending a message.
     */
    public void run(){
      URL imgurl;
      int Read;
      try {
          imgurl = new URL(ServerUrl);

          HttpURLConnection conn= (HttpURLConnection)imgurl.openConnection();
          byte[] tmpByte = new byte[4096];
          File file =  new File(LocalPath);
          try (InputStream is = conn.getInputStream(); FileOutputStream fos = new FileOutputStream(file)) {
            for (;;) {
                Read = is.read(tmpByte);
                if (Read <= 0) {
                    break;
                }
                fos.write(tmpByte, 0, Read);
            }
          } finally {
            conn.disconnect();
          }
      } catch (MalformedURLException e) {
          Log.e("ERROR1", e.getMessage());
          return;
      } catch (IOException e) {
          Log.e("ERROR2", e.getMessage());
          e.printStackTrace();
          return;
      }

      // Sent only when the copy succeeded, so the viewer opens a whole file.
      mAfterDown.obtainMessage(0, LocalPath).sendToTarget();
  }
}
  /**
   * The no-argument Handler binds to the Looper of the thread that constructs the adapter, so
   * handleMessage runs there. It takes the local path from msg.obj and passes it as tagPhotoPath.
   */
  Handler mAfterDown = new Handler() {
      public void handleMessage(Message msg) {
        /**
         * Intent view
         */
        Intent intent = new Intent();
        intent.setClass(activity, PSPhotoViewActivity.class);
        intent.putExtra("tagPhotoPath", (String) msg.obj);
        activity.startActivity(intent);
      }
  };
}

/*
 * Fetches the merit-list display data for a given gdxId and carouselId, downloads its images to
 * local storage, and posts the rewritten data back to the server to get a new display file.
 * Binding starts the work: onBind copies the intent extras into fields and calls getData. The
 * parsed GDBShowList then passes through a chain of asynchronous downloads. downLoadGdbListPhoto
 * walks the top, lately and nearby lists one element at a time, then downLoadAddressListPhoto
 * walks each city list, and then downLoadGdbImage fetches the main image. Only after that does
 * upDataForNewFile send the data along with the stored fields. Each step starts the next from its
 * finished callback, so the downloads run strictly one after another and change the shared
 * GDBShowList in place.
 */
package com.xc.app.five_eight_four.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.ui.entity.GDBShowList;
import com.xc.app.five_eight_four.util.DBUtils;

import java.io.File;
import java.io.IOException;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class DownloadGDBDataService extends Service
{
  private final static String TAG = "DownloadGDBDataService";

  /**
   * Root of external storage with a trailing separator; every downloaded photo is saved under its
   * 展示文件 folder, and the server's response file is moved there too.
   */
  private final static String BASE_PATH = Environment.
      getExternalStorageDirectory().getPath() + File.separator;

  /**
   * Together they name the output file BASE_PATH/展示文件/folderPath/thisHtml that the update response
   * is moved to; both come from the binding intent.
   */
  private String folderPath;
  private String thisHtml;
  private int carouselId;
  private int gdxId;

  /**
   * Handles of the latest download of each kind; each new request overwrites the previous handle.
   */
  private Callback.Cancelable gdbDownLoadTask;
  private Callback.Cancelable gdbAddressDownLoadTask;
  private Callback.Cancelable gdbInfoDownLoadTask;


  /**
   * Display options copied from the binding intent in onBind and forwarded unchanged as parameters
   * of the update request; this index is an intent value, unrelated to the list cursors that the
   * download methods take as parameters.
   */
  private String html;
  private int indexCount;
  private int index;
  private String html1;
  private int topNum;
  private String nearbyUrl;
  private String imgPath;
  private String token;

  private boolean showDescInTop;

  private boolean showDescInAddress;

  private boolean showDescInLatest;

  private boolean showNearby;

  /**
   * Stores every extra before calling getData, because the chain ends in upDataForNewFile, which
   * reads these fields. Missing int extras become 0, booleans false and strings null. Returns no
   * binder, so the binding client gets no handle to this service.
   */
  @Nullable
  @Override
  public IBinder onBind(Intent intent)
  {
    this.html = intent.getStringExtra("html");
    this.indexCount = intent.getIntExtra("indexCount", 0);
    this.index = intent.getIntExtra("index", 0);
    this.html1 = intent.getStringExtra("html1");
    this.topNum = intent.getIntExtra("topNum", 0);
    this.nearbyUrl = intent.getStringExtra("nearbyUrl");
    this.imgPath = intent.getStringExtra("imgPath");
    this.showDescInTop = intent.getBooleanExtra("showDescInTop", false);
    this.showDescInAddress = intent.getBooleanExtra("showDescInAddress", false);
    this.showDescInLatest = intent.getBooleanExtra("showDescInLatest", false);
    this.showNearby = intent.getBooleanExtra("showNearby", false);
    this.token = intent.getStringExtra("token");
    this.carouselId = intent.getIntExtra("carouselId", 0);
    this.gdxId = intent.getIntExtra("gdxId", 0);
    this.folderPath = intent.getStringExtra("folderPath");
    this.thisHtml = intent.getStringExtra("thisHtml");

    getData(gdxId, carouselId);

    return null;
  }


  @Override
  public int onStartCommand(Intent intent, int flags, int startId)
  {
    return super.onStartCommand(intent, flags, startId);
  }

  /**
   * Binder that would hand this service instance to an in-process client.
   */
  public class ServiceBinder extends Binder
  {
    public DownloadGDBDataService getService()
    {
      return DownloadGDBDataService.this;
    }
  }

  /**
   * 获取功德榜的展示数据
   */
  private void getData(int gdxId, int carouselId)
  {
    // The token and customer id sent here come from DBUtils, not from the token field read out of
    // the intent.
    RequestParams requestParams =
        new RequestParams(Settings.URL(Settings.MODULE_CLAN, Settings.GET_GDB_DATA));

    requestParams.addParameter("token", DBUtils.getInstance().getToken());
    requestParams.addParameter("customerId", DBUtils.getInstance().getUserId());
    requestParams.addParameter("gdxId", gdxId);
    requestParams.addParameter("carouselId", carouselId);

    x.http().post(requestParams, new Callback.CommonCallback<String>()
    {

      @Override
      public void onSuccess(String result)
      {
        GDBShowList gdbShowList;
        // A null or empty body only logs an error; nothing is downloaded and no update is sent.
        if (result != null && !result.isEmpty())
        {
          gdbShowList = JSON.parseObject(result, GDBShowList.class);


          if (gdbShowList != null)
          {
            // A state of "-1" marks a server error and stops the chain; any other state starts the
            // photo walk at element 0 of list 0.
            if (gdbShowList.getState().equals("-1"))
            {
              Log.e(TAG, "onSuccess: 获取功德榜展示数据错误，服务器错误！state = -1");

            } else
            {

              downLoadGdbListPhoto(gdbShowList, 0, 0);
            }
          }

        } else
        {
          Log.e(TAG, "onSuccess: 获取功德榜展示数据错误！result is null or empty");
        }

      }

      // A network or parse failure ends the whole process here, since nothing downstream is
      // started.
      @Override
      public void onError(Throwable throwable, boolean b)
      {
        Log.e(TAG, "onError: 获取功德榜展示数据错误，服务器错误！数据解析错误！");
        throwable.printStackTrace();
      }

      @Override
      public void onCancelled(CancelledException e)
      {

      }

      @Override
      public void onFinished()
      {

      }
    });

  }


  /**
   * 依次下载功德榜各列表的头像（标志位：0为TopList，1不处理，2为LatelyList，3为NearbyList，4转入籍贯列表）
   *
   * @param index 列表中对应元素的角标
   */
  private void downLoadGdbListPhoto(final GDBShowList gdbShowList, final int index, final int listIndex)
  {

    // listSize stays 0 for list 1 and unknown indexes, so those are passed over as empty lists.
    int listSize = 0;
    String photoPath;

    switch (listIndex)
    {
      case 0:
        listSize = gdbShowList.getTopList().size();
        if (listSize > 0)
        {
          photoPath = gdbShowList.getTopList().get(index).getPhotoPath();
        } else
        {
          photoPath = null;
        }

        break;
      case 1:
        //该项不做处理
        photoPath = null;
        break;
      case 2:
        listSize = gdbShowList.getLatelyList().size();
        if (listSize > 0)
        {
          photoPath = gdbShowList.getLatelyList().get(index).getPhotoPath();
        } else
        {
          photoPath = null;
        }
        break;
      case 3:
        listSize = gdbShowList.getNearbyList().size();
        if (listSize > 0)
        {
          photoPath = gdbShowList.getNearbyList().get(index).getPhotoPath();
        } else
        {
          photoPath = null;
        }
        break;
      // Reaching list 4 means lists 0 to 3 are done, so the city lists start from their first
      // element.
      case 4:
        downLoadAddressListPhoto(gdbShowList,0,0);
        return;
      default:
        photoPath = null;
    }

    // Elements without a photo advance without a request. Example: a top list of 3 with no photo
    // at index 2 moves on to list 1, whose size of 0 sends it straight on to list 2.
    if (photoPath == null || photoPath.isEmpty())
    {
      if (listSize == 0 || index + 1 == listSize)
      {
        Log.i(TAG, "downLoadGdbListPhoto >> onFinished: 一个列表头像下载完成" + listIndex);
        downLoadGdbListPhoto(gdbShowList, 0, listIndex + 1);
      } else
      {
        downLoadGdbListPhoto(gdbShowList, index + 1, listIndex);
      }
    } else
    {


      // Keeps the last path segment, e.g. "a/b/c.jpg" gives "c.jpg"; a path without "/" is used
      // whole. Photos with the same name in different lists share one local file.
      String fileName = photoPath.substring(photoPath.lastIndexOf("/") + 1);
      RequestParams gdbRequestParams = new RequestParams(Settings.DOWNLOAD_IMAGE + photoPath);
      gdbRequestParams.setSaveFilePath(BASE_PATH + "展示文件/GongDeBang/Photo/" + fileName);
      // Copy that the callback can read, since listSize is reassigned in the switch.
      final int finalListSize = listSize;
      gdbDownLoadTask = x.http().get(gdbRequestParams, new Callback.ProgressCallback<File>()
      {
        // Rewrites the element's photo path to the local relative path, so the JSON sent by
        // upDataForNewFile points at the saved file; after a failed download the server path
        // stays.
        @Override
        public void onSuccess(File result)
        {
          switch (listIndex)
          {
            case 0:
              gdbShowList.getTopList().get(index).
                  setPhotoPath("GongDeBang/Photo/" + fileName);
              break;
            case 1:
              //不涉及

              break;
            case 2:
              gdbShowList.getLatelyList().get(index).
                  setPhotoPath("GongDeBang/Photo/" + fileName);
              break;
            case 3:
              gdbShowList.getNearbyList().get(index).
                  setPhotoPath("GongDeBang/Photo/" + fileName);
              break;
          }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback)
        {
          ex.printStackTrace();
        }

        @Override
        public void onCancelled(CancelledException cex)
        {

        }

        // The walk advances from here rather than from onSuccess, so a failed download still moves
        // it on, and the next element is requested only after this one ends.
        @Override
        public void onFinished()
        {
          if (index + 1 == finalListSize)
          {
            Log.i(TAG, "downLoadGdbListPhoto >> onFinished: 一个列表头像下载完成" + listIndex);
            downLoadGdbListPhoto(gdbShowList, 0, listIndex + 1);
          } else
          {
            downLoadGdbListPhoto(gdbShowList, index + 1, listIndex);
          }
        }

        @Override
        public void onWaiting()
        {

        }

        @Override
        public void onStarted()
        {

        }

        @Override
        public void onLoading(long total, long current, boolean isDownloading)
        {


        }

      });
    }

  }

  /**
   * 下载籍贯列表中的头像文件
   * @param index 籍贯列表中元素的角标
   * @param addressIndex 籍贯列表的角标
   */
  private void downLoadAddressListPhoto(final GDBShowList gdbShowList, final int index, final int addressIndex )
  {

    // Once addressIndex passes the last city list, the walk hands over to the main image; with no
    // city lists this happens at once.
    if (addressIndex == gdbShowList.getCityList().size())
    {
      downLoadGdbImage(gdbShowList);

    } else
    {

      // Each city entry holds its elements in getValue(); an empty value list is skipped like an
      // element without a photo.
      final int listSize = gdbShowList.getCityList().get(addressIndex).getValue().size();
      final String photoPath = listSize > 0 ? gdbShowList
          .getCityList().get(addressIndex).getValue().get(index).getPhotoPath() : null;

      if (photoPath == null || photoPath.isEmpty())
      {
        if (listSize == 0 || index + 1 == listSize)
        {
          Log.i(TAG, "downLoadAddressListPhoto >> onFinished: 一个籍贯列表头像下载完成" + addressIndex);
          downLoadAddressListPhoto(gdbShowList, 0, addressIndex + 1);
        } else
        {
          downLoadAddressListPhoto(gdbShowList, index + 1, addressIndex);
        }
      } else
      {


        String fileName = photoPath.substring(photoPath.lastIndexOf("/") + 1);
        RequestParams gdbRequestParams = new RequestParams(Settings.DOWNLOAD_IMAGE + photoPath);
        gdbRequestParams.setSaveFilePath(BASE_PATH + "展示文件/GongDeBang/Photo/" + fileName);
        gdbAddressDownLoadTask = x.http().get(gdbRequestParams, new Callback.ProgressCallback<File>()
        {
          @Override
          public void onSuccess(File result)
          {


            // Same in-place rewrite as for the other lists, relative to the 展示文件 folder.
            gdbShowList.getCityList().get(addressIndex).getValue().get(index).
                setPhotoPath("GongDeBang/Photo/" + fileName);

          }

          @Override
          public void onError(Throwable ex, boolean isOnCallback)
          {
            ex.printStackTrace();
          }

          @Override
          public void onCancelled(CancelledException cex)
          {

          }

          @Override
          public void onFinished()
          {
            // Same ordering as in downLoadGdbListPhoto: a city list with 2 elements goes to index
            // 0, then 1, then the next city list at 0.
            if (index + 1 == listSize)
            {
              Log.i(TAG, "downLoadAddressListPhoto >> onFinished: 一个籍贯列表头像下载完成" + addressIndex);
              downLoadAddressListPhoto(gdbShowList, 0, addressIndex + 1);
            } else
            {
              downLoadAddressListPhoto(gdbShowList, index + 1, addressIndex);
            }
          }

          @Override
          public void onWaiting()
          {

          }

          @Override
          public void onStarted()
          {

          }

          @Override
          public void onLoading(long total, long current, boolean isDownloading)
          {


          }

        });
      }


    }

  }

  /**
   * 下载功德榜图片
   */
  private void downLoadGdbImage(final GDBShowList gdbShowList)
  {
    // Main image of the gdx info map; it is saved in the GongDeBang folder rather than in
    // GongDeBang/Photo.
    final String imgPath = gdbShowList.getGdxInfoMap().getImage();

    if (imgPath != null && !imgPath.isEmpty())
    {
      String fileName = imgPath.substring(imgPath.lastIndexOf("/") + 1);


      RequestParams gdbRequestParams = new RequestParams(Settings.DOWNLOAD_IMAGE + imgPath);
      gdbRequestParams.setSaveFilePath(BASE_PATH + "展示文件/GongDeBang/" + fileName);
      gdbInfoDownLoadTask = x.http().get(gdbRequestParams, new Callback.ProgressCallback<File>()
      {
        @Override
        public void onSuccess(File result)
        {
          // The path is rewritten only if the saved file exists.
          if (result.exists())
          {
            gdbShowList.getGdxInfoMap().setImage("GongDeBang/" + fileName);
          }

        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback)
        {
          ex.printStackTrace();
        }

        @Override
        public void onCancelled(CancelledException cex)
        {
        }

        // Runs after both success and failure, so the update request is sent even when the image
        // could not be saved.
        @Override
        public void onFinished()
        {
          Log.i(TAG, "downLoadGdbImage >> onFinished: 功德榜资料图片下载完成！");
          upDataForNewFile(gdbShowList);
        }

        @Override
        public void onWaiting()
        {

        }

        @Override
        public void onStarted()
        {

        }

        @Override
        public void onLoading(long total, long current, boolean isDownloading)
        {


        }
      });
    } else
    {

      // With no image path, only this error is logged and upDataForNewFile is not called, so the
      // chain stops here.
      Log.e(TAG, "downLoadGdbImage >> 功德榜图片路径不存在！");
    }
  }

  //更新原来的功德榜文件
  private void upDataForNewFile(GDBShowList gdbShowList)
  {
    // Sends the rewritten GDBShowList as JSON together with every display field stored in onBind;
    // the response body is received as a file.
    RequestParams requestParams =
        new RequestParams(Settings.URL(Settings.MODULE_CAST, Settings.UPDATE_DATE_FOR_GDB));
    requestParams.addParameter("data", JSON.toJSONString(gdbShowList));
    requestParams.addParameter("html", html);
    requestParams.addParameter("indexCount", indexCount);
    requestParams.addParameter("index", index);
    requestParams.addParameter("html1", html1);
    requestParams.addParameter("topNum", topNum);
    requestParams.addParameter("nearbyUrl", nearbyUrl);
    requestParams.addParameter("imgPath", imgPath);
    requestParams.addParameter("showDescInTop", showDescInTop);
    requestParams.addParameter("showDescInAddress", showDescInAddress);
    requestParams.addParameter("showDescInLatest", showDescInLatest);
    requestParams.addParameter("showNearby", showNearby);
    requestParams.addParameter("token", token);
    requestParams.addParameter("carouselId", carouselId);
    requestParams.addParameter("gdxId", gdxId);
    requestParams.addParameter("folderPath", folderPath);
    requestParams.addParameter("thisHtml", thisHtml);

    x.http().post(requestParams, new Callback.CommonCallback<File>()
    {

      @Override
      public void onSuccess(File result)
      {

        // The target is built from folderPath and thisHtml, which come from the intent, so it is
        // checked before the move.
        File target = new File(BASE_PATH + "展示文件/" + folderPath + "/" + thisHtml);
        if (isInsideFolder(new File(BASE_PATH + "展示文件"), target))
        {
          // Moves the downloaded response to the display file path under 展示文件.
          result.renameTo(target);
          Log.i(TAG, "onSuccess: 文件更新完成！");
        } else
        {
          Log.e(TAG, "onSuccess: 文件路径无效！");
        }
      }

      @Override
      public void onError(Throwable throwable, boolean b)
      {
        Log.e(TAG, "onError: 更新功德榜文件数据错误，服务器错误！");
        throwable.printStackTrace();
      }

      @Override
      public void onCancelled(CancelledException e)
      {

      }

      @Override
      public void onFinished()
      {

      }
    });
  }


  /**
   * Compares canonical paths, so "." and ".." segments are resolved before the prefix test. The
   * added separator stops a sibling such as 展示文件2 from matching 展示文件. Example: a folderPath of
   * "../x" resolves outside the base and gives false. An IOException while resolving also gives
   * false.
   */
  private static boolean isInsideFolder(File base, File target)
  {
    try
    {
      String basePath = base.getCanonicalPath() + File.separator;
      return target.getCanonicalPath().startsWith(basePath);
    } catch (IOException e)
    {
      return false;
    }
  }

  @Override
  public void onCreate()
  {
    super.onCreate();
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();
  }

}

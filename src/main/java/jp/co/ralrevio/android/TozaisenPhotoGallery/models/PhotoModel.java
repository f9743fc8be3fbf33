/*
 * Downloads a photo set from an S3 bucket chosen by screen size, then serves the stored files as
 * drawables by index. requestGetList picks the bucket, stores the caller's listener and asks the
 * base class for the object list. On success, awsS3ListListener resets the counter and starts a
 * chain in which awsS3FileLitener requests one file at a time until the counter reaches the list
 * size. Both inner listeners forward errors to the caller's listener, so it must be set before any
 * request. Two fixed, parallel name lists map indexes to full images and thumbnails, and a
 * preference flag records a finished download.
 */
package jp.co.ralrevio.android.TozaisenPhotoGallery.models;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.view.Display;

import java.util.ArrayList;
import java.util.HashMap;

import jp.co.ralrevio.android.TozaisenPhotoGallery.common.Logger;
import jp.co.ralrevio.android.TozaisenPhotoGallery.config.AppConfig;
import jp.co.ralrevio.android.TozaisenPhotoGallery.core.ModelListenerInterface;
import jp.co.ralrevio.android.TozaisenPhotoGallery.helper.LocalFileHelper;
import jp.co.ralrevio.android.TozaisenPhotoGallery.helper.ScreenHelper;
import jp.co.ralrevio.android.TozaisenPhotoGallery.plugin.aws.AwsS3BaseModel;

/**
 * 写真
 *
 */
public class PhotoModel extends AwsS3BaseModel{
	
	private static final String TAG = "PhotoModel";
	/**
	 * Number of files finished in the current run, and also the position handed to the base class
	 * for the next file. It is reset to 0 only when a list request succeeds.
	 */
	private int mDownloadCount;
	/**
	 * The caller's listener, replaced on every requestGetList call. Both inner listeners call it
	 * without a null check, so it stays null until the first request.
	 */
	private ModelListenerInterface mModelListener;

	/**
	 * Gate for continuing the chain. requestGetList sets it to true and stopDownload sets it to
	 * false. It is read only after a file completes, not while a file is transferring.
	 */
	private boolean mIsDownloading = false;
	/**
	 * Kept after construction for preference access and for loading drawables from local files.
	 */
	private Context mContext;
	
	public PhotoModel(Context context){
		super(context,
				"YOUR_AWS_ACCESS_KEY_ID",
				"YOUR_AWS_SECRET_ACCESS_KEY");
		mContext = context;
	}
	
	/**
	 * Sets the bucket on the base class and stores the listener before issuing the list request,
	 * so the callbacks of that request can reach the caller. Calling this again re-arms the
	 * download flag and replaces the caller's listener.
	 */
	public void requestGetList(Display display, ModelListenerInterface modelListener){
		mIsDownloading = true;
		super.setBacketName(makeBucketName(display));
		mModelListener = modelListener;
		super.requestGetList(awsS3ListListener);
	}
	
	private ModelListenerInterface awsS3ListListener = new ModelListenerInterface() {

		@Override
		public void onSuccess() {
			Logger.debug("awsS3ListListener:onSuccess");
			// Starting from zero on each list result means a repeated request does not resume from
			// an earlier count.
			mDownloadCount = 0;
			requestFileDownload();
		}

		@Override
		public void onProgressUppdate(int maxCount, int nowCount) {}

		@Override
		public void onError() {
			Logger.error("awsS3ListListener:onError");
			mModelListener.onError();
		}};
	
	/**
	 * Requests a single file and passes the current count. The result arrives in awsS3FileLitener,
	 * which calls this method again for the next file.
	 */
	public void requestFileDownload(){
		super.requestFileDownload(awsS3FileLitener,mDownloadCount);
	}
	
	private ModelListenerInterface awsS3FileLitener = new ModelListenerInterface() {
		
		@Override
		public void onSuccess() {
			Logger.debug("awsS3FileLitener:onSuccess");
			// The count is raised before the comparison, so it now equals the number of files
			// finished.
			mDownloadCount = mDownloadCount + 1;
			if(mDownloadCount < getObjectList().size()){
				// ダウンロード中フラグが立っていたら更新
				if(mIsDownloading){
					// The maximum reported is size minus 1. With 3 objects, the first file reports
					// (2, 1), the second reports (2, 2), and the third falls to the else branch.
					// If the flag is false here, neither progress nor a further request happens,
					// and the chain ends without notifying the caller.
					mModelListener.onProgressUppdate(getObjectList().size() - 1, mDownloadCount);
					requestFileDownload();
				}
			}else{
				// Reached once the count equals the list size. This fires even if stopDownload was
				// called while the last file was in flight.
				mModelListener.onSuccess();
			}
		}
		
		@Override
		public void onProgressUppdate(int maxCount, int nowCount) {}
		
		@Override
		public void onError() {
			Logger.error("awsS3FileLitener:onError");
			mModelListener.onError();
		}
	};
	
	public void stopDownload(){
		// A file already requested still completes or fails and reports through the listener. If
		// more files remain after it, no next file is requested and the caller gets no onSuccess.
		mIsDownloading = false;
	}
	
	// バケット名を決定する
	@SuppressLint("NewApi")
	private String makeBucketName(Display display){
		// 画面サイズでバケットを選択する
		HashMap<String, Integer> sizeMap = new HashMap<String, Integer>();
		// Only the presence of a key matters. The stored value is never read.
		sizeMap.put("800-480", 1);
		sizeMap.put("854-480", 1);
		sizeMap.put("960-540", 1);
		sizeMap.put("1280-720", 1);
		sizeMap.put("1920-1080", 1);
		/* ここにあるサイズ以外はすべてハイビジョンのバケットに登録される。 */
		
		ScreenHelper screenHelper = new ScreenHelper();
		
		Point size = screenHelper.getSchreenSize(display);
		
		// Builds the key as width, a hyphen, then height. For example, a 1280 by 720 screen gives
		// "1280-720".
		String sizeStr = Integer.toString(size.x);
		sizeStr = sizeStr.concat("-");
		sizeStr = sizeStr.concat(Integer.toString(size.y));
		String bucketName = AppConfig.AWS_S3_PHOTO_BACKET_BASE;

		// A listed key is appended to the base name as is. Any other size, including a 480 by 800
		// result, which gives the key "480-800", gets the "1920-1080" suffix instead.
		if(sizeMap.get(sizeStr) != null){
			bucketName = bucketName.concat(sizeStr);
			Logger.debug(TAG, "sizeMap = " + sizeStr);
		}else{
			bucketName = bucketName.concat("1920-1080");
			Logger.debug(TAG, "sizeMap = " + sizeStr);
		}
		return bucketName;
	}
	
	/**
	 * Looks up the file name at that index in getGallerys and loads it from local storage. Any
	 * exception is logged and null is returned, including an index outside 0 to 143 or a failing
	 * load. Callers must therefore handle null.
	 */
	public Drawable getContentsPhotoImageDrawable(int num){
		Drawable image = null;
		
		try{
			String fileName = getGallerys().get(num);
			LocalFileHelper fileHelper = new LocalFileHelper();
			Logger.debug(fileName);
			image = fileHelper.getDrawable(mContext,fileName);
		}catch(Exception e){
			Logger.error("PhotoModel:getContentsPhotoImageDrawable:" + e.toString());
		}

		return image;
	}
	
	public int getContentsPhotoImageCount(){
		// Equals the number of names in getGallerys and getThumbnails. Change it whenever a name
		// is added or removed.
		return 144;
	}
	
	/**
	 * Same as getContentsPhotoImageDrawable, but uses the thumbnail list, so the same index gives
	 * the small version of the same photo.
	 */
	public Drawable getContentsPhotoThumnailImageDrawable(int num){
		Drawable image = null;
		
		try{
			String fileName = getThumbnails().get(num);
			LocalFileHelper fileHelper = new LocalFileHelper();
			Logger.debug(fileName);
			image = fileHelper.getDrawable(mContext,fileName);
		}catch(Exception e){
			Logger.error("PhotoModel:getContentsPhotoThumnailImageDrawable:" + e.toString());
		}

		return image;
	}
	
	/**
	 * Returns only the bare file name at that index. There is no catch here, so an index outside 0
	 * to 143 throws IndexOutOfBoundsException.
	 */
	public static String getPhotoImageUrl(int num){
		return getGallerys().get(num);
	}
	
	public int getContentsMusicFile(int num){
		return num;
	}
	
	public void saveAlreadyDownload(){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
		// commit writes synchronously before returning. Once set, the flag stays true because no
		// code here clears it.
		sp.edit().putBoolean("PhotoAlreadyDownload", true).commit();
	}
	public boolean isAlreadyDownload(){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
		// Returns false until saveAlreadyDownload has run at least once for this app's default
		// preferences.
		return sp.getBoolean("PhotoAlreadyDownload", false);
	}
	
	/**
	 * Builds a new list of 144 names on every call, so callers may modify the result freely. The
	 * order must match getThumbnails entry for entry, because both lists share one index.
	 */
	public static ArrayList<String> getGallerys(){
		ArrayList<String> fileNames = new ArrayList<String>();
		fileNames.add("_MG_2513.jpg");
		fileNames.add("_MG_2519.jpg");
		fileNames.add("_MG_2574.jpg");
		fileNames.add("_MG_2583.jpg");
		fileNames.add("_MG_2593.jpg");
		fileNames.add("4063.jpg");
		fileNames.add("4064.jpg");
		fileNames.add("4073.jpg");
		fileNames.add("4077.jpg");
		fileNames.add("4066.jpg");
		fileNames.add("4079.jpg");
		fileNames.add("4084.jpg");
		fileNames.add("4088.jpg");
		fileNames.add("4089.jpg");
		fileNames.add("4091.jpg");
		fileNames.add("4093.jpg");
		fileNames.add("4094.jpg");
		fileNames.add("4100.jpg");
		fileNames.add("4113.jpg");
		fileNames.add("_MG_2586.jpg");
		fileNames.add("_MG_2589.jpg");
		fileNames.add("_MG_2591.jpg");
		fileNames.add("_MG_2598.jpg");
		fileNames.add("4048.jpg");
		fileNames.add("4050.jpg");
		fileNames.add("4051.jpg");
		fileNames.add("4052.jpg");
		fileNames.add("4058.jpg");
		fileNames.add("4060.jpg");
		fileNames.add("4068.jpg");
		fileNames.add("4070.jpg");
		fileNames.add("_MG_3760.jpg");
		fileNames.add("_MG_3767.jpg");
		fileNames.add("_MG_3777.jpg");
		fileNames.add("4119.jpg");
		fileNames.add("4123.jpg");
		fileNames.add("4129.jpg");
		fileNames.add("_MG_3796.jpg");
		fileNames.add("_MG_3806.jpg");
		fileNames.add("4139.jpg");
		fileNames.add("4143.jpg");
		fileNames.add("4148.jpg");
		fileNames.add("4151.jpg");
		fileNames.add("4157.jpg");
		fileNames.add("4195.jpg");
		fileNames.add("4199.jpg");
		fileNames.add("4165.jpg");
		fileNames.add("4167.jpg");
		fileNames.add("4175.jpg");
		fileNames.add("4213.jpg");
		fileNames.add("4215.jpg");
		fileNames.add("4217.jpg");
		fileNames.add("4221.jpg");
		fileNames.add("3347-1.jpg");
		fileNames.add("3349.jpg");
		fileNames.add("3337.jpg");
		fileNames.add("4224.jpg");
		fileNames.add("4226.jpg");
		fileNames.add("4234.jpg");
		fileNames.add("_MG_2620.jpg");
		fileNames.add("_MG_2622.jpg");
		fileNames.add("4229.jpg");
		fileNames.add("4230.jpg");
		fileNames.add("4240.jpg");
		fileNames.add("4242.jpg");
		fileNames.add("4245.jpg");
		fileNames.add("4246.jpg");
		fileNames.add("_MG_2625.jpg");
		fileNames.add("_MG_2630.jpg");
		fileNames.add("4250.jpg");
		fileNames.add("4251.jpg");
		fileNames.add("4252.jpg");
		fileNames.add("4267.jpg");
		fileNames.add("4270.jpg");
		fileNames.add("4253.jpg");
		fileNames.add("4254.jpg");
		fileNames.add("4256.jpg");
		fileNames.add("4259.jpg");
		fileNames.add("4264.jpg");
		fileNames.add("4265.jpg");
		fileNames.add("4266.jpg");
		fileNames.add("4274.jpg");
		fileNames.add("4275.jpg");
		fileNames.add("4276.jpg");
		fileNames.add("4277.jpg");
		fileNames.add("4278.jpg");
		fileNames.add("4280.jpg");
		fileNames.add("4281.jpg");
		fileNames.add("4282.jpg");
		fileNames.add("4283.jpg");
		fileNames.add("4289.jpg");
		fileNames.add("4291.jpg");
		fileNames.add("4294.jpg");
		fileNames.add("4295.jpg");
		fileNames.add("4296.jpg");
		fileNames.add("_MG_2647.jpg");
		fileNames.add("_MG_2648.jpg");
		fileNames.add("_MG_2649.jpg");
		fileNames.add("_MG_2651.jpg");
		fileNames.add("_MG_2654.jpg");
		fileNames.add("_MG_2655.jpg");
		fileNames.add("4299.jpg");
		fileNames.add("4302.jpg");
		fileNames.add("4305.jpg");
		fileNames.add("4306.jpg");
		fileNames.add("4307.jpg");
		fileNames.add("4309.jpg");
		fileNames.add("4311.jpg");
		fileNames.add("4314.jpg");
		fileNames.add("4315.jpg");
		fileNames.add("_MG_2637.jpg");
		fileNames.add("_MG_2638.jpg");
		fileNames.add("_MG_2640.jpg");
		fileNames.add("_MG_3642.jpg");
		fileNames.add("_MG_3650.jpg");
		fileNames.add("_MG_3655.jpg");
		fileNames.add("_MG_3656.jpg");
		fileNames.add("_MG_3661.jpg");
		fileNames.add("4348.jpg");
		fileNames.add("4350.jpg");
		fileNames.add("4354.jpg");
		fileNames.add("4355.jpg");
		fileNames.add("_MG_3673.jpg");
		fileNames.add("4336.jpg");
		fileNames.add("_MG_3681.jpg");
		fileNames.add("_MG_3685.jpg");
		fileNames.add("_MG_3694.jpg");
		fileNames.add("_MG_3695.jpg");
		fileNames.add("_MG_3698.jpg");
		fileNames.add("_MG_3701.jpg");
		fileNames.add("_MG_3702.jpg");
		fileNames.add("_MG_3705.jpg");
		fileNames.add("4320.jpg");
		fileNames.add("4321.jpg");
		fileNames.add("4323.jpg");
		fileNames.add("4325.jpg");
		fileNames.add("4327.jpg");
		fileNames.add("4338.jpg");
		fileNames.add("4340.jpg");
		fileNames.add("4343.jpg");
		fileNames.add("4344.jpg");
		fileNames.add("4332.jpg");
		fileNames.add("4333.jpg");
		fileNames.add("4335.jpg");
		return fileNames;
	}
	/**
	 * Each entry is the name at the same index in getGallerys with "_s" inserted before ".jpg".
	 * For example, "4063.jpg" becomes "4063_s.jpg".
	 */
	public static ArrayList<String> getThumbnails(){
		ArrayList<String> fileNames = new ArrayList<String>();
		fileNames.add("_MG_2513_s.jpg");
		fileNames.add("_MG_2519_s.jpg");
		fileNames.add("_MG_2574_s.jpg");
		fileNames.add("_MG_2583_s.jpg");
		fileNames.add("_MG_2593_s.jpg");
		fileNames.add("4063_s.jpg");
		fileNames.add("4064_s.jpg");
		fileNames.add("4073_s.jpg");
		fileNames.add("4077_s.jpg");
		fileNames.add("4066_s.jpg");
		fileNames.add("4079_s.jpg");
		fileNames.add("4084_s.jpg");
		fileNames.add("4088_s.jpg");
		fileNames.add("4089_s.jpg");
		fileNames.add("4091_s.jpg");
		fileNames.add("4093_s.jpg");
		fileNames.add("4094_s.jpg");
		fileNames.add("4100_s.jpg");
		fileNames.add("4113_s.jpg");
		fileNames.add("_MG_2586_s.jpg");
		fileNames.add("_MG_2589_s.jpg");
		fileNames.add("_MG_2591_s.jpg");
		fileNames.add("_MG_2598_s.jpg");
		fileNames.add("4048_s.jpg");
		fileNames.add("4050_s.jpg");
		fileNames.add("4051_s.jpg");
		fileNames.add("4052_s.jpg");
		fileNames.add("4058_s.jpg");
		fileNames.add("4060_s.jpg");
		fileNames.add("4068_s.jpg");
		fileNames.add("4070_s.jpg");
		fileNames.add("_MG_3760_s.jpg");
		fileNames.add("_MG_3767_s.jpg");
		fileNames.add("_MG_3777_s.jpg");
		fileNames.add("4119_s.jpg");
		fileNames.add("4123_s.jpg");
		fileNames.add("4129_s.jpg");
		fileNames.add("_MG_3796_s.jpg");
		fileNames.add("_MG_3806_s.jpg");
		fileNames.add("4139_s.jpg");
		fileNames.add("4143_s.jpg");
		fileNames.add("4148_s.jpg");
		fileNames.add("4151_s.jpg");
		fileNames.add("4157_s.jpg");
		fileNames.add("4195_s.jpg");
		fileNames.add("4199_s.jpg");
		fileNames.add("4165_s.jpg");
		fileNames.add("4167_s.jpg");
		fileNames.add("4175_s.jpg");
		fileNames.add("4213_s.jpg");
		fileNames.add("4215_s.jpg");
		fileNames.add("4217_s.jpg");
		fileNames.add("4221_s.jpg");
		fileNames.add("3347-1_s.jpg");
		fileNames.add("3349_s.jpg");
		fileNames.add("3337_s.jpg");
		fileNames.add("4224_s.jpg");
		fileNames.add("4226_s.jpg");
		fileNames.add("4234_s.jpg");
		fileNames.add("_MG_2620_s.jpg");
		fileNames.add("_MG_2622_s.jpg");
		fileNames.add("4229_s.jpg");
		fileNames.add("4230_s.jpg");
		fileNames.add("4240_s.jpg");
		fileNames.add("4242_s.jpg");
		fileNames.add("4245_s.jpg");
		fileNames.add("4246_s.jpg");
		fileNames.add("_MG_2625_s.jpg");
		fileNames.add("_MG_2630_s.jpg");
		fileNames.add("4250_s.jpg");
		fileNames.add("4251_s.jpg");
		fileNames.add("4252_s.jpg");
		fileNames.add("4267_s.jpg");
		fileNames.add("4270_s.jpg");
		fileNames.add("4253_s.jpg");
		fileNames.add("4254_s.jpg");
		fileNames.add("4256_s.jpg");
		fileNames.add("4259_s.jpg");
		fileNames.add("4264_s.jpg");
		fileNames.add("4265_s.jpg");
		fileNames.add("4266_s.jpg");
		fileNames.add("4274_s.jpg");
		fileNames.add("4275_s.jpg");
		fileNames.add("4276_s.jpg");
		fileNames.add("4277_s.jpg");
		fileNames.add("4278_s.jpg");
		fileNames.add("4280_s.jpg");
		fileNames.add("4281_s.jpg");
		fileNames.add("4282_s.jpg");
		fileNames.add("4283_s.jpg");
		fileNames.add("4289_s.jpg");
		fileNames.add("4291_s.jpg");
		fileNames.add("4294_s.jpg");
		fileNames.add("4295_s.jpg");
		fileNames.add("4296_s.jpg");
		fileNames.add("_MG_2647_s.jpg");
		fileNames.add("_MG_2648_s.jpg");
		fileNames.add("_MG_2649_s.jpg");
		fileNames.add("_MG_2651_s.jpg");
		fileNames.add("_MG_2654_s.jpg");
		fileNames.add("_MG_2655_s.jpg");
		fileNames.add("4299_s.jpg");
		fileNames.add("4302_s.jpg");
		fileNames.add("4305_s.jpg");
		fileNames.add("4306_s.jpg");
		fileNames.add("4307_s.jpg");
		fileNames.add("4309_s.jpg");
		fileNames.add("4311_s.jpg");
		fileNames.add("4314_s.jpg");
		fileNames.add("4315_s.jpg");
		fileNames.add("_MG_2637_s.jpg");
		fileNames.add("_MG_2638_s.jpg");
		fileNames.add("_MG_2640_s.jpg");
		fileNames.add("_MG_3642_s.jpg");
		fileNames.add("_MG_3650_s.jpg");
		fileNames.add("_MG_3655_s.jpg");
		fileNames.add("_MG_3656_s.jpg");
		fileNames.add("_MG_3661_s.jpg");
		fileNames.add("4348_s.jpg");
		fileNames.add("4350_s.jpg");
		fileNames.add("4354_s.jpg");
		fileNames.add("4355_s.jpg");
		fileNames.add("_MG_3673_s.jpg");
		fileNames.add("4336_s.jpg");
		fileNames.add("_MG_3681_s.jpg");
		fileNames.add("_MG_3685_s.jpg");
		fileNames.add("_MG_3694_s.jpg");
		fileNames.add("_MG_3695_s.jpg");
		fileNames.add("_MG_3698_s.jpg");
		fileNames.add("_MG_3701_s.jpg");
		fileNames.add("_MG_3702_s.jpg");
		fileNames.add("_MG_3705_s.jpg");
		fileNames.add("4320_s.jpg");
		fileNames.add("4321_s.jpg");
		fileNames.add("4323_s.jpg");
		fileNames.add("4325_s.jpg");
		fileNames.add("4327_s.jpg");
		fileNames.add("4338_s.jpg");
		fileNames.add("4340_s.jpg");
		fileNames.add("4343_s.jpg");
		fileNames.add("4344_s.jpg");
		fileNames.add("4332_s.jpg");
		fileNames.add("4333_s.jpg");
		fileNames.add("4335_s.jpg");
		return fileNames;
	}
}

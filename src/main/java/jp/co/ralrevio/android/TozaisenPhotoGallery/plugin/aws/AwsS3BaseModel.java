/*
 * Lists the objects of one S3 bucket and downloads single objects into the app's private file
 * storage, reporting each outcome to a listener. The constructor builds the client from an access
 * key pair, and can redirect it to the endpoint in the s3.endpoint system property. requestGetList
 * fills a shared object list on a background thread. requestFileDownload picks an entry from that
 * list by index, so it needs a successful listing first, and both requests need a bucket name set
 * beforehand. Each request reports onSuccess or onError on the main thread through the one
 * listener field, which every new request overwrites.
 */
package jp.co.ralrevio.android.TozaisenPhotoGallery.plugin.aws;

import android.content.Context;
import android.os.AsyncTask;

import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.ObjectListing;
import com.amazonaws.services.s3.model.S3Object;
import com.amazonaws.services.s3.model.S3ObjectSummary;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.List;

import jp.co.ralrevio.android.TozaisenPhotoGallery.common.Logger;
import jp.co.ralrevio.android.TozaisenPhotoGallery.core.ModelListenerInterface;

public abstract class AwsS3BaseModel {

	/**
	 * Outcome that doInBackground hands to onPostExecute to choose which listener method runs.
	 */
	enum Result {
		SUCCESS,
		ERROR
	}
	
	private Context mContext;
	
	private AmazonS3 mAmazonS3;
	private String mBacketName;
	private ModelListenerInterface mListener;
	/**
	 * Summaries from the last successful listing; null until then, and indexed by the location
	 * argument of requestFileDownload.
	 */
	private List<S3ObjectSummary> mObjectList;

	public AwsS3BaseModel(Context context, String accessKey, String secretKey){

		mContext = context;
		
		// 認証情報インスタンス
		AWSCredentials credential = new BasicAWSCredentials(accessKey, secretKey);

		// S3クライアントインスタンス
		mAmazonS3 = new AmazonS3Client(credential);
		// The system property "s3.endpoint" points the client at another S3 server; unset, the
		// client keeps its default endpoint.
		String endpoint = System.getProperty("s3.endpoint");
		if (endpoint != null) {
			mAmazonS3.setEndpoint(endpoint);
		}
	}
	
	/**
	 * イベントリスナーのセット
	 */
	public void setListener(ModelListenerInterface listener) {
		mListener = listener;
	}

	/**
	 * バケット名のセット
	 */
	public void setBacketName(String backetName) {
		mBacketName = backetName;
	}

	public void requestGetList(ModelListenerInterface listener) {
		mListener = listener;
		
		AsyncTask<Void, Void, Result> asyncTask = new AsyncTask<Void, Void, Result>() {
			
			@Override
			protected void onPreExecute() {
			}

			@Override
			protected void onPostExecute(Result result) {
				if(result == Result.SUCCESS) {
					mListener.onSuccess();
				} else if (result == Result.ERROR) {
					mListener.onError();
				}
			}

			@Override
			protected Result doInBackground(Void... params) {
				Result result;
				try {
					// A single listObjects call returns one page of at most 1000 keys, so only
					// that page is stored.
					ObjectListing objectListing = mAmazonS3.listObjects(mBacketName);
					mObjectList = objectListing.getObjectSummaries();
					result = Result.SUCCESS;
					
				} catch (Exception e) {
					// Any failure, network or missing bucket alike, becomes ERROR, and mObjectList
					// keeps its earlier value.
					Logger.error(e.toString());
					result = Result.ERROR;
				}
				return result;
			}

		};
		asyncTask.execute();
	}
	
	public void requestFileDownload(ModelListenerInterface listener, int location) {
		mListener = listener;
		// Read on the calling thread before the task starts, so an out-of-range index throws here
		// instead of reaching onError.
		final S3ObjectSummary s3ObjectSummary = this.getObjectList().get(location);
		AsyncTask<Void, Void, Result> asyncTask = new AsyncTask<Void, Void, Result>() {
			
			@Override
			protected void onPreExecute() {
			}

			@Override
			protected void onPostExecute(Result result) {
				if(result == Result.SUCCESS) {
					mListener.onSuccess();
				} else if (result == Result.ERROR) {
					mListener.onError();
				}
			}

			@Override
			protected Result doInBackground(Void... params) {
				Result result;
				InputStream in = null;
				FileOutputStream out = null;
				try {
					
					// A local copy that already matches the object's time and size is kept, and
					// the request still reports success.
					if (!hasDownloaded(s3ObjectSummary)) {
						Logger.debug("DownloadStart:"+s3ObjectSummary.getKey());
						in = makeInputStream(s3ObjectSummary);
						
						// The object key is used as the private file name; a key containing a path
						// separator makes openFileOutput throw, which ends as ERROR.
						out = mContext.openFileOutput(s3ObjectSummary.getKey(), Context.MODE_PRIVATE);
						byte[] buf = new byte[1024];
						int len = 0;
						while((len = in.read(buf)) != -1) {
							out.write(buf, 0, len);
						}
						
						File file = mContext.getFileStreamPath(s3ObjectSummary.getKey());
						Date date = s3ObjectSummary.getLastModified();
						// Copies the S3 modification time onto the file so that hasDownloaded can
						// recognise this copy later.
						file.setLastModified(date.getTime());
					} else {
						Logger.debug("AlreadyDownloaded:"+s3ObjectSummary.getKey());
					}
					result = Result.SUCCESS;
					
				} catch (Exception e) {
					result = Result.ERROR;
					Logger.error(e.toString());
				} finally {
					if (out != null) {
						try {
							out.close();
						} catch (IOException e) {
							Logger.error(e.toString());
						}
					}
					if (in != null) {
						try {
							in.close();
						} catch (IOException e) {
							Logger.error(e.toString());
						}
					}
				}
				return result;
			}

		};
		asyncTask.execute();
	}
	
	/**
	 * True only when the local file's time equals LastModified in milliseconds and available()
	 * equals the object size; for example, a summary with time 1000 and size 5000 matches a file
	 * stamped 1000 reporting 5000 bytes, while a mismatch, missing file or error returns false and
	 * starts a fresh download.
	 */
	private boolean hasDownloaded(S3ObjectSummary s3ObjectSummary) {
		
		boolean result = false;
		FileInputStream in = null;
		try {
			File file = mContext.getFileStreamPath(s3ObjectSummary.getKey());
			Date date = s3ObjectSummary.getLastModified();
			if (file.lastModified() == date.getTime()) {
				in = mContext.openFileInput(s3ObjectSummary.getKey());
				if (in.available() == s3ObjectSummary.getSize()) {
					// ファイルあり
					result = true;
				}
			}
			
		} catch(FileNotFoundException e) {
			// A missing local file is the normal first-download case, so it is logged at debug
			// level only.
			Logger.debug("NewFile:"+s3ObjectSummary.getKey());
			// 新規ファイル
		} catch (Exception e) {
			Logger.error(e.toString());
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					Logger.error(e.toString());
				}
			}
		}
		
		return result;
	}

	public S3Object getObject(S3ObjectSummary s3ObjectSummary) {
		return mAmazonS3.getObject(mBacketName, s3ObjectSummary.getKey());
	}
	
	/**
	 * The returned stream holds the HTTP connection open; the caller must close it, as
	 * requestFileDownload does in its finally block.
	 */
	public InputStream makeInputStream(S3ObjectSummary s3ObjectSummary) {
		return getObject(s3ObjectSummary).getObjectContent();
	}
	
	public List<S3ObjectSummary> getObjectList() {
		return mObjectList;
	}
}

/*
 * Posts a photo with a message to Facebook through the session-based SDK, reporting the outcome
 * through FacebookShareListener.onCompleted. sendShare encodes the chosen photo as PNG into the
 * post parameters and calls openSession, which raises flgShareRun and opens the active session.
 * Each session change, and an OK activity result, calls sendRequests, which fetches the current
 * user and then runs publishStory. That method asks for publish_actions when missing, or otherwise
 * sends one POST and clears the flag so later callbacks do not post again. The hosting Activity
 * must forward onActivityResult, onPause, onDestroy and onSaveInstanceState here.
 */
package jp.co.ralrevio.android.TozaisenPhotoGallery.sns;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;

import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import jp.co.ralrevio.android.TozaisenPhotoGallery.common.Constants;
import jp.co.ralrevio.android.TozaisenPhotoGallery.common.Logger;
import jp.co.ralrevio.android.TozaisenPhotoGallery.models.PhotoModel;

import org.json.JSONObject;

public class FacebookShareManager {
	/**
	 * Permission needed before posting; publishStory checks it against the session's grants with
	 * isSubsetOf.
	 */
	private static final List<String> PERMISSIONS = Arrays.asList("publish_actions");
	private static final String PENDING_PUBLISH_KEY = "seethelightpendingpublishkey";
	
	// 処理系変数
	private Boolean flgShareRun; // Facebookシェア実行フラグ (true：実行 false：してない)
	/**
	 * Set when publish permission is requested; this class only writes it into the saved state.
	 */
	private boolean pendingPublishReauthorization = false;
	
	private Activity mActivity;
	private String graphPath; // Graph API path
	/**
	 * Message and photo bytes from the last sendShare, read when the POST request is built.
	 */
	private Bundle mPostParams; // POSTする情報入れるための変数型
	
	private FacebookShareListener mFacebookShareListener;
	private UiLifecycleHelper uiHelper;

	/**
	 * The SDK calls this on every session state change; it only triggers a post while a share is
	 * pending.
	 */
	private Session.StatusCallback callback_fbauth = new Session.StatusCallback() {
	    @Override
	    public void call(Session session, SessionState state, Exception exception) {
	        // セッションの変化があったときに処理が行われるメソッド
	        Logger.debug("FBセッション変化:" + state.toString());
	        
	        // シェア実行フラグが有効だったらFacebookシェアを開始する
	        if (flgShareRun) {
	        	sendRequests(); 
	        }
	    }
	};

	public FacebookShareManager(Activity activity, Bundle savedInstanceState){
		
		mActivity = activity;
		
		// 処理初期化
		uiHelper = new UiLifecycleHelper(mActivity, callback_fbauth);
		// Lets the SDK restore a session kept in savedInstanceState.
		uiHelper.onCreate(savedInstanceState);
		
		flgShareRun = false;
	}

	/**
	 * FacebookShareListenerのセット
	 * @param facebookShareListener
	 */
	public void setFacebookShareListener(FacebookShareListener facebookShareListener) {
		mFacebookShareListener = facebookShareListener;
	}
	
	protected void sendRequests() {
	    // The user request result is not checked; publishStory receives the user, possibly null,
	    // and only logs it.
	    Session session = Session.getActiveSession();
	    Request.executeMeRequestAsync(session,
	            new Request.GraphUserCallback() {
	                @Override
	                public void onCompleted(
	                        GraphUser user,
	                        Response response) {
	                	
	                	// POST
	                	publishStory(user);
	                }
	            });       
	}
	
	private void publishStory(GraphUser user) {
		Logger.debug("publishStory user="+user);

	    Session session = Session.getActiveSession();
	    if (session != null){

	        // Check for publish permissions    
	        List<String> permissions = session.getPermissions();
	        // Without publish_actions, this asks for it and returns. flgShareRun stays true, so
	        // the next session callback starts the post again, unless the request itself failed.
	        if (!isSubsetOf(PERMISSIONS, permissions)) {
	            try {
	            	//とりあえずリクエストを投げていて以後、投稿が実行される
					pendingPublishReauthorization = true;
					Session.NewPermissionsRequest newPermissionsRequest = new Session
					        .NewPermissionsRequest(mActivity, PERMISSIONS);
					// The grant result comes back through the session callback, which calls
					// sendRequests again.
					session.requestNewPublishPermissions(newPermissionsRequest);
				} catch (Exception e) {
				e.printStackTrace();
				Logger.error("FBシェア失敗(パーミッション取得)"+ e.getMessage());
				// Clearing the flag stops later session callbacks from retrying a share that has
				// already been reported as failed.
				flgShareRun = false;
				mFacebookShareListener.onCompleted(false);
				}
	            return;
	        }
		        
        // 自分のWallへの投稿結果を受け取るコールバック
		Request.Callback callback = new Request.Callback() {
	        public void onCompleted(final Response response) {
	        	boolean flgSuccess = false;
	            try {
		            	FacebookRequestError error  = response.getError();
		        
		                // A Graph API error is reported as failure; no exception is thrown for it.
		                if (error != null){
		                	Logger.error("FBシェア失敗（投稿）error="+error.getErrorMessage());

		                } else {
			                // Served the post id from responce after posting. 
			                JSONObject jso = response.getGraphObject().getInnerJSONObject(); 
			                // A missing id throws JSONException, which the catch below reports as
			                // failure.
			                String new_id = jso.getString("id"); 
			    
			                Logger.debug("FBシェア成功"+new_id);
			                flgSuccess = true;
		                }
		                
		                // 成否フラグをリスナーに返す
		                mFacebookShareListener.onCompleted(flgSuccess);
	                
	            } catch (Exception e) { 
	                e.printStackTrace();
	                // エラーが発生したことをリスナーに返す
	                mFacebookShareListener.onCompleted(false);
	                Logger.error("FBシェア失敗（投稿）"+ e.getMessage());
	            }
	        }
	    };
	    
        // シェアリクエストがある場合のみリクエストを飛ばす
        Logger.debug("FBシェアリクエスト flgShareRun="+flgShareRun);
        if (flgShareRun) {
        	// Cleared before the request is sent, so when several callbacks reach this point only
        	// the first one posts.
        	flgShareRun = false;
            Logger.debug("FB Request : graphPath="+ graphPath +"  mPostParams="+mPostParams.toString());
            // The response is delivered to the callback above after the asynchronous task
            // finishes.
            Request request = new Request(session, graphPath, mPostParams,  HttpMethod.POST, callback); 
            
    	    RequestAsyncTask task = new RequestAsyncTask(request);
    	    task.execute(); 
        }
		}
	}

	/**
	 * Returns true for an empty subset; for example, subset publish_actions against grants
	 * basic_info and email returns false at the first item.
	 */
	private boolean isSubsetOf(Collection<String> subset, Collection<String> superset) {
	    for (String string : subset) {
	        if (!superset.contains(string)) {
	            return false;
	        }
	    }
	    return true;
	}
	
	/**
	 * FBの認証開始メソッド
	 */
	private void openSession() {
	    Logger.debug("FBシェア処理:開始");
		// シェアフラグをオン
		flgShareRun = true;
		
		// FBの認証を開始
	    Session session = Session.getActiveSession();
        Logger.debug("FacebookShareManager#sendShare session.isOpened()"+session.isOpened());
        Logger.debug("FacebookShareManager#sendShare session.isClosed()"+session.isClosed());

	    // A session that is neither opened nor closed is opened here with read access; any other
	    // state goes through openActiveSession.
	    if (!session.isOpened() && !session.isClosed()) {
	    	// セッションが有効でない場合の処理
	    	Logger.debug("FB認証してから投稿します");
			session.openForRead(
	        new Session.OpenRequest(mActivity)
	            .setCallback(callback_fbauth));
	    } else {
	    	
	    	// セッションが開始している場合の処理
	    	Logger.debug("FB認証済み。投稿します");
            // Passing true allows the login UI to be shown when the session cannot open silently.
            Session.openActiveSession(mActivity, true, callback_fbauth);
	    }		
	}
	
	/**
	 * 写真とメッセージをFacebookへシェアする
	 * 
	 * @param text
	 * @param position
	 * @return
	 */
	public boolean sendShare(String text, int position) {
		// True only means the session opening has started; the post outcome arrives later through
		// the listener.
		boolean ret = false;
		
		PhotoModel mPhotoModel = new PhotoModel(mActivity.getApplicationContext());
		
		Logger.debug("FacebookShareManager#sendShare");
		
		try {
			
			//************* 投稿先を設定する ************* //
			graphPath = Constants.FACEBOOK_GRAPHPATH_SEND_PHOTO; 
			
			//************* 写真を設定する *************//
			Logger.debug("FacebookShareManager",
					"FBシェア_sendShare : 1.byte[] created.");
			
			// POSTするためBitmap化
			Bitmap tempImage = (((BitmapDrawable) mPhotoModel.getContentsPhotoImageDrawable(position)).getBitmap());
			// 写真を圧縮する
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// PNG is lossless, so the quality value of 100 has no effect on the bytes.
			tempImage.compress(Bitmap.CompressFormat.PNG, 100, baos);
			
			Logger.debug("FacebookShareManager",
					"FBシェア_sendShare : 2.start share.");
			   
			// POSTするデータを設定(メッセージと写真をPOSTする)
			mPostParams = new Bundle();
			mPostParams.putString("message", text); 
			mPostParams.putByteArray("photo", baos.toByteArray());
			
			// FBの認証を開始
			openSession();
 
			// 成功フラグ
			ret = true;
			
		} catch (Exception e) { 
			// An error before openSession leaves flgShareRun as it was, so no post follows.
			Logger.error("FBシェア処理:失敗:"+e.toString());
			
			// リスナーに失敗を返す
			mFacebookShareListener.onCompleted(false);
		}

		return ret;
	}

	
	// **************************************
	// FB SDKのUiLifecycleHelperルーティング用メソッド
	// **************************************
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs first so the SDK updates the active session before its state is checked below.
        uiHelper.onActivityResult(requestCode, resultCode, data);
        Logger.debug("tes","FB FacebookShareManager : onActivityResult");
        
        // 認証結果をチェック
        Session session = Session.getActiveSession();
        if (session.isOpened()) {
        	
	        if (flgShareRun) {
		        // An OK result starts the post; any other result counts as cancellation and is
		        // reported as failure.
		        if (resultCode == Activity.RESULT_OK) {
		        	Logger.debug("FB認証成功：FBシェア投稿開始");
		            sendRequests();
		        } else {
		        	
		        	// キャンセルしたらFlg等折っておく
		        	mFacebookShareListener.onCompleted(false);
		        	Logger.debug("FB認証キャンセル終了");
		        	flgShareRun = false;
		        }
	        }
        }
    }	
	
	public void onPause() {
	    uiHelper.onPause();
	}

	public void onDestroy() {
	    uiHelper.onDestroy();
	}

	public void onSaveInstanceState(Bundle outState) {
	    // Saved beside the SDK's own session state so that the Activity can read it back after it
	    // is recreated.
	    outState.putBoolean(PENDING_PUBLISH_KEY, pendingPublishReauthorization);
	    uiHelper.onSaveInstanceState(outState);
	}
}

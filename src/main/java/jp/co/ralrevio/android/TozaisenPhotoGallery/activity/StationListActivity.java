/*
 * Lists the stations and structures of the line, built from three parallel arrays: English name,
 * Japanese name and a two-digit number. Each row also gets the circle drawable and is shown
 * through StationListAdapter. Tapping a row sends a local broadcast, starts RouteMapActivity with
 * the row position as "moveNumber", and finishes this screen. The close button and the Back key
 * only finish the screen with a slide-out.
 */
package jp.co.ralrevio.android.TozaisenPhotoGallery.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.co.ralrevio.android.TozaisenPhotoGallery.R;
import jp.co.ralrevio.android.TozaisenPhotoGallery.adapter.StationListAdapter;
import jp.co.ralrevio.android.TozaisenPhotoGallery.common.Constants;
import jp.co.ralrevio.android.TozaisenPhotoGallery.core.BaseActivity;
import jp.co.ralrevio.android.TozaisenPhotoGallery.models.StationListDataModel;

public class StationListActivity extends BaseActivity {

	static final int ACTIVITY_ROOT_LIST = 0;

	private TextView mTextTitle;
	private ListView listView;
    private Button mListCloseButton;

    /**
     * Parallel to msgList02 and msgList03, with 30 entries each. Index i in all three describes
     * the same row, so reordering one array alone mismatches the rows and changes which moveNumber
     * a row sends.
     */
    String[] msgList01 = {
    		"YAGIYAMA DOBUTSUKOEN STA.", "YAGIYAMA TUNNEL", "TATSUNOKUCHI BRIDGES", "AOBAYAMA TUNNEL",
    		"AOBAYAMA STA.", "KAMEOKA TUNNEL", "KAWAUCHI STA.", "OGIZAKA TUNNEL",
    		"KOKUSAI-CENTER STA.", "HIROSEGAWA BRIDGES", "NISHIKOEN VIADUCT", "NISHIKOEN TUNNEL",
    		"OMACHI NISHIKOEN STA.", "AOBADORI TUNNEL", "AOBADORI ICHIBANCHO STA.", "HIGASHI NIBANCHO TUNNEL",
    		"SENDAI STA.", "SENDAI STA. TUNNEL", "MIYAGINODORI STA.", "SHINTERA TUNNEL",
    		"RENBOU STA.", "KINOSHITA TUNNEL", "YAKUSHIDO STA.", "YAMATOMACHI TUNNEL",
    		"OROSHIMACHI STA.","ROKUCHONOME TUNNEL", "ROKUCHONOME STA.", "ARAI TUNNEL",
    		"ARAI STA.", "ARAI GARAGE"
    };
	String[] msgList02 = {
			"八木山動物公園駅", "八木山トンネル", "竜の口橋りょう",
			"青葉山トンネル", "青葉山駅", "亀岡トンネル", "川内駅",
			"扇坂トンネル", "国際センター駅", "広瀬川橋りょう",
			"西公園高架橋", "西公園トンネル", "大町西公園駅", "青葉通トンネル",
			"青葉通一番町駅", "東二番丁トンネル",
			"仙台駅", "仙台駅トンネル", "宮城野通駅",
			"新寺トンネル", "連坊駅", "木ノ下トンネル",
			"薬師堂駅", "大和町トンネル", "卸町駅",
			"六丁の目トンネル","六丁の目駅",
			"荒井トンネル", "荒井駅", "荒井車庫"
	};
	String[] msgList03 = {
			"01", "02", "03", "04", "05", "06", "07", "08", "09", "10",
			"11", "12", "13", "14", "15", "16", "17", "18", "19", "20",
			"21", "22", "23", "24", "25", "26", "27", "28", "29", "30"
	};

    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_station_list);
    	// Set at creation, so a caller waiting for a result receives RESULT_OK whichever way this
    	// screen closes.
    	setResult(RESULT_OK);

		baseLayout = (RelativeLayout)findViewById(R.id.RelativeLayout); 
        mTextTitle = (TextView)findViewById(R.id.routemapListTitle);
        mTextTitle.setTypeface(mTypefaceGarageGothic);
		List<StationListDataModel> objects = new ArrayList<StationListDataModel>();
		StationListDataModel tmpItem;
		     
		// The bound comes from msgList01 alone, so msgList02 and msgList03 must be at least as
		// long.
		for ( int i = 0; i < msgList01.length; i++ ) {
			tmpItem = new StationListDataModel();
			// The same drawable is decoded again for every row, giving 30 separate bitmaps.
			tmpItem.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.circle));
			tmpItem.setMessage01( msgList01[i] );
			tmpItem.setMessage02( msgList02[i] );
			tmpItem.setMessage03( msgList03[i] );
			objects.add( tmpItem );
		}
		
		StationListAdapter myCustomListAdapter = new StationListAdapter( this, 0, objects );  
		    
		listView = (ListView)findViewById(R.id.stationListview);  
		listView.setAdapter( myCustomListAdapter );
	    listView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
		    
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, // 親ViewのAdapterView
									View v, // クリックされたView
									int position, // 何番目のアイテムか
									long id // アイテムのID
				){
				// ルートマップの更新要求をローカルブロードキャストで通知する
				Intent intentReq = new Intent(Constants.BLOADCAST_RECEIVER_ROUTE_MAP_FINISH_REQUEST);
				// Notifies any receiver registered for this action through LocalBroadcastManager,
				// which delivers only within this app's process.
				LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentReq);

				Bundle moveMapData = new Bundle();
				// position is zero-based, so the row labelled "01" sends 0 and the row labelled
				// "30" sends 29.
				moveMapData.putInt("moveNumber", position);	/*駅一覧→RouteMapActivityを呼び出す。*/

				Intent intent = new Intent(getApplicationContext(), RouteMapActivity.class);
				intent.putExtras(moveMapData);

				startActivity(intent);
				StationListActivity.this.finish();

				System.gc();
			}
		});
        mListCloseButton = (Button)findViewById(R.id.closeButton);
		mListCloseButton.setOnClickListener(new View.OnClickListener() {
    		@Override
    			public void onClick(View v) {
    				startAnimationBack();
    			}
		});
	}
    
	private void startAnimationBack() {
		StationListActivity.this.finish();
		// Called right after finish, so this screen slides out to the bottom while the screen
		// beneath it stays still.
		overridePendingTransition(R.anim.slide_no_move, R.anim.slide_out_bottom);
	    System.gc();
	   	}
    
    /**
     * 端末の「戻る」キーのタップを検知する
     */
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
		    // 「戻る」キーをタップした時の処理
			startAnimationBack();
	        // Back takes the same path as the close button, and super is skipped for this key.
	        return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}

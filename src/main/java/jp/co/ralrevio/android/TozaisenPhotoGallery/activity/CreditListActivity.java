/*
 * Builds the credit list from three parallel arrays (drawable ids, names, roles). Each image is
 * decoded into a bitmap and paired with its two texts in a CreditListDataModel, and the models are
 * shown through CreditListAdapter. Tapping a row opens CreditInfoActivity with the row position as
 * "SelectImageCreditID", so the row order must match the order of the resource arrays read there.
 * The activity also listens through LocalBroadcastManager for a finish-request action, so another
 * screen can close it. The back key finishes it directly.
 */
package jp.co.ralrevio.android.TozaisenPhotoGallery.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import jp.co.ralrevio.android.TozaisenPhotoGallery.adapter.CreditListAdapter;
import jp.co.ralrevio.android.TozaisenPhotoGallery.common.Constants;
import jp.co.ralrevio.android.TozaisenPhotoGallery.common.Logger;
import jp.co.ralrevio.android.TozaisenPhotoGallery.core.BaseActivity;
import jp.co.ralrevio.android.TozaisenPhotoGallery.models.CreditListDataModel;

public class CreditListActivity extends BaseActivity {

    private ListView mListView;

    private TextView mTextTitle;

    //リソース設定
    Integer[] imgList = {
            R.drawable.pl_mitsu,
            R.drawable.pl_roy,
            R.drawable.pl_gs,
            R.drawable.pl_ms19,
            R.drawable.pl_osanai,
            R.drawable.pl_takahira
    };

    String[] msgList01 = {
            "Kenji Aoki",
            "Ren Hoshino",
            "Sora Kudo",
            "Yuki Sato",
            "Haruto Ishida",
            "Naoki Fujita"
    };

    String[] msgList02 = {
            "Sample Crew / Beat Maker / DJ",
            "Rapper",
            "DJ / Producer",
            "Sample Studio / Sample Unit",
            "Director of photography",
            "Director"
    };

    /**
     * クレジット情報終了
     */
    private BroadcastReceiver mCreditListFinishRequest = new BroadcastReceiver() {
        // finish() here resolves to the enclosing activity's method, closing the list when the
        // credit-list finish action is broadcast locally.
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.debug("tes","tes : mCreditListFinishRequest!!");
            //クレジット一覧画面を閉じる
            if(this!=null) {
                finish();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit);
        // This registration is paired with unregisterReceiver in onDestroy; without that, the
        // manager would keep a reference to the finished activity.
        LocalBroadcastManager.getInstance(this).registerReceiver(mCreditListFinishRequest,new IntentFilter(Constants.BLOADCAST_RECEIVER_CREDIT_LIST_FINISH_REQUEST));

        // 基本設定
        baseLayout = (RelativeLayout) this.findViewById(R.id.RelativeLayout);  // 背景設定
        mMenuButton = (Button) this.findViewById(R.id.menuButton);  // メニュー

        //クレジットリスト画面用ラベル
        mTextTitle = (TextView)findViewById(R.id.creditTitle);
        mTextTitle.setTypeface(mTypefaceGarageGothic);

        /**
         * ポップアップメニュー部
         */
        // メニューボタンを押下時[popupLayoutを表示
        mMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPopupButton(Constants.ID_SCENE_CREDIT, false);
            }
        });

        //リストに格納するデータ
        List<CreditListDataModel> objects = new ArrayList<CreditListDataModel>();

        for(int i = 0; i < imgList.length; i++){
            CreditListDataModel tmpItem = new CreditListDataModel();
            // Every bitmap is decoded when the screen is created and held in memory by its model
            // for as long as the list exists.
            tmpItem.setBitmap(BitmapFactory.decodeResource(getResources(), imgList[i]));
            tmpItem.setMessage01(msgList01[i]);
            tmpItem.setMessage02(msgList02[i]);
            objects.add(tmpItem);
        }//for

        //アダプター
        final CreditListAdapter myCustomListAdapter = new CreditListAdapter(this, 0, objects);

        //リストビューにセット
        mListView = (ListView) findViewById(R.id.creditListView);
        mListView.setAdapter(myCustomListAdapter);
        mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 to 14 all open the detail screen, but only the six rows built from
                // imgList (positions 0 to 5) can occur; any other position does nothing.
                switch (position) {
                    case 0:      //クレジット1
                    case 1:      //クレジット2
                    case 2:      //クレジット3
                    case 3:      //クレジット4
                    case 4:      //クレジット5
                    case 5:      //クレジット6
                    case 6:      //クレジット7
                    case 7:      //クレジット8
                    case 8:      //クレジット9
                    case 9:      //クレジット10
                    case 10:      //クレジット11
                    case 11:      //クレジット12
                    case 12:      //クレジット
                    case 13:      //クレジット
                    case 14:      //クレジット

                        // クレジット遷移
                        Intent intent = new Intent();
                        intent.setClass(getApplicationContext(), CreditInfoActivity.class);
                        // The position is used directly as the array index on the detail screen,
                        // so tapping the third row sends 2 and shows the third entry of each
                        // credit array.
                        intent.putExtra("SelectImageCreditID", position);
                        startActivity(intent);

                        // アクティビティ動作設定
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_no_move);
                        break;
                }//switch
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean check;
        switch (keyCode) {
            // Back finishes the list and returns false, so the event is reported as not consumed.
            case KeyEvent.KEYCODE_BACK:
                this.finish();
                System.gc();
                check = false;
                break;
            default:
                check = super.onKeyDown(keyCode, event);
        }
        return check;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This removes the receiver registered in onCreate, so no broadcast reaches the destroyed
        // activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mCreditListFinishRequest);
    }
}

/*
 * Binds each CreditListDataModel in the adapter's list to a row that shows one bitmap and two
 * lines of text. For each position, getView takes the item from the ArrayAdapter list and either
 * reuses the recycled row or inflates the credit row layout. It then finds the child views under
 * the row's LinearLayout and copies the item's bitmap and two messages into them, each text in its
 * own asset font. The view fields hold only the row that was bound last.
 */
package jp.co.ralrevio.android.TozaisenPhotoGallery.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import jp.co.ralrevio.android.TozaisenPhotoGallery.R;
import jp.co.ralrevio.android.TozaisenPhotoGallery.models.CreditListDataModel;

/**
 * 権利情報リストのアダプタクラス
 * 
 */
public class CreditListAdapter extends ArrayAdapter<CreditListDataModel> {

    // インフレータ
    private LayoutInflater layoutInflater;
    // リストアイテムのレイアウト
    private LinearLayout linearLayout;
    // リストアイテムのテキストフォント
    private Typeface mTypeFace01;
    /**
     * Second font, used only for the sub text; the title uses the first.
     */
    private Typeface mTypeFace02;
    // リストアイテムの内部View
    private ImageView imageView;
    private TextView listTextView01;
    private TextView listTextView02;


    /**
     * コンストラクタ
     * 
     * @param context コンテキスト
     * @param viewResourceId
     * @param objects
     */
    public CreditListAdapter(Context context, int viewResourceId,
            List<CreditListDataModel> objects) {
        // ArrayAdapter holds the list that getItem reads. viewResourceId is used only by
        // ArrayAdapter's own getView, which this class replaces, so rows come from the credit
        // layout instead.
        super(context, viewResourceId, objects);
        this.layoutInflater = (LayoutInflater)context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    /**
     * アダプタ用のビューを取得する
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Position indexes the list passed to the constructor and is read before any view work.
        CreditListDataModel item = getItem(position);

        // フォント登録
        mTypeFace01 =
            Typeface.createFromAsset(getContext().getAssets(), "GarageGothic-Bold.otf");
        
        mTypeFace02 =
            Typeface.createFromAsset(getContext().getAssets(), "AkzidenzGroteskBE-Md.otf");

        // リストアイテムのレイアウト取得
        if (convertView == null) {
            // A recycled row already has its child views, so inflation happens only for a null
            // convertView; every field below is still rebound for the current item.
            convertView =
                this.layoutInflater.inflate(R.layout.listitem_credit,
                        null);
        }
        // 親ビューから指定したIDのビューのレイアウト取得
        linearLayout = (LinearLayout)convertView.
                findViewById(R.id.LinearLayout_credit);

        // 親ビューから指定したIDのビューを取得し、値を設定

        // 画像
        imageView = (ImageView)linearLayout.findViewById(R.id.listImg);
        imageView.setImageBitmap(item.getBitmap());

        // タイトルテキスト
        listTextView01 = (TextView)linearLayout.findViewById(R.id.listMessage01);
        listTextView01.setText(item.getMessage01());
        listTextView01.setTypeface(mTypeFace01);
        
        // サブテキスト１
        listTextView02 = (TextView)linearLayout.findViewById(R.id.listMessage02);
        listTextView02.setText(item.getMessage02());
        listTextView02.setTypeface(mTypeFace02);

        // Returns the inner layout found by id rather than convertView itself.
        return linearLayout;
    }

}

/*
 * Binds each StationListDataModel in the adapter's list to a row that shows one bitmap and three
 * lines of text. getView takes the item at the position and either reuses the recycled row or
 * inflates the route map row layout. It then finds the child views under the LinearLayout with the
 * given id and fills them from the item. The title and the second sub text share one asset font,
 * and the first sub text uses the other. The view fields hold only the row that was bound last.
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
import jp.co.ralrevio.android.TozaisenPhotoGallery.models.StationListDataModel;

/**
 * ルートマップリスト、写真リストのアダプタクラス
 * 
 */
public class StationListAdapter extends ArrayAdapter<StationListDataModel> {

    // インフレータ
    private LayoutInflater layoutInflater;
    // リストアイテムのレイアウト
    private LinearLayout linearLayout;
    // リストアイテムのテキストフォント
    private Typeface mTypeFace01;
    /**
     * Used only for the first sub text line.
     */
    private Typeface mTypeFace02;
    // リストアイテムの内部View
    private ImageView imageView;
    private TextView listTextView01;
    private TextView listTextView02;
    private TextView listTextView03;


    /**
     * コンストラクタ
     * 
     * @param context コンテキスト
     * @param viewResourceId
     * @param objects
     */
    public StationListAdapter(Context context, int viewResourceId,
            List<StationListDataModel> objects) {
        // ArrayAdapter holds the list that getItem reads. viewResourceId is used only by
        // ArrayAdapter's own getView, which this class replaces, so rows always come from the
        // route map row layout.
        super(context, viewResourceId, objects);
        this.layoutInflater = (LayoutInflater)context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    /**
     * アダプタ用のビューを取得する
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Position indexes the list passed to the constructor.
        StationListDataModel item = getItem(position);

        // フォント登録
        mTypeFace01 =
            Typeface.createFromAsset(getContext().getAssets(), "GarageGothic-Bold.otf");
        
        mTypeFace02 =
            Typeface.createFromAsset(getContext().getAssets(), "AkzidenzGroteskBE-Md.otf");

        // リストアイテムのレイアウト取得
        if (convertView == null) {
            // Inflation happens only when no recycled row is given; a reused row still has every
            // child rebound below for the current item.
            convertView =
                this.layoutInflater.inflate(R.layout.listitem_routemaplist,
                        null);
        }
        // 親ビューから指定したIDのビューのレイアウト取得
        linearLayout = (LinearLayout)convertView.
                findViewById(R.id.LinearLayout_stastion);

        // 親ビューから指定したIDのビューを取得し、値を設定

        // 画像
        imageView = (ImageView)linearLayout.findViewById(R.id.listImg);
        imageView.setImageBitmap(item.getBitmap());

        // タイトルテキスト
        listTextView01 = (TextView)linearLayout.findViewById(R.id.listMessage01);
        listTextView01.setText(item.getMessage01() );
        listTextView01.setTypeface(mTypeFace01);
        
        // サブテキスト１
        listTextView02 = (TextView)linearLayout.findViewById(R.id.listMessage02);
        listTextView02.setText(item.getMessage02());
        listTextView02.setTypeface(mTypeFace02);
        
        // サブテキスト２
        listTextView03 = (TextView)linearLayout.findViewById(R.id.listMessage03);
        listTextView03.setText(item.getMessage03());
        // Reuses the title font instead of the second one.
        listTextView03.setTypeface(mTypeFace01);

        // Returns the inner layout found by id rather than convertView itself.
        return linearLayout;
    }

}

/*
 * Shows HouseCommission entries as rows of a house thumbnail, house name, commission amount and a
 * pending-or-settled label chosen by state. getView inflates a new row each time and reads the
 * thumbnail from the shared LruCacheImg when present. On a miss it creates a UIqueuehandler for
 * the row's ImageView and starts a worker thread that prepares a Looper and issues an HTTP GET
 * through AsyncDataProcClient. The reply reaches a GetImgHandler on that worker, which decodes the
 * Base64 text into a Bitmap and sends it to the UIqueuehandler. That handler sets the bitmap on
 * the getView thread and caches it under the thumbnail key.
 */
package com.garravel.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garravel.app.R;
import com.garravel.app.constance.WidthAndHeight;
import com.garravel.app.entity.HouseCommission;
import com.garravel.app.util.ScreenFit;
import com.garravel.app.utils.AsyncDataProcClient;
import com.garravel.app.utils.LruCacheImg;
import com.garravel.app.utils.RequestHelper;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

@SuppressLint("HandlerLeak")
public class MyMoneyAdapter extends BaseAdapter {

    private Context mContext;
    public List<HouseCommission> li;
    /**
     * A value of 0 gives each row the gold pending label; anything else gives the settled label.
     */
    private int state;
    private LayoutInflater mInflater;
    /**
     * Reassigned on every getView call, so it reflects only the last row bound.
     */
    public String Thumbnail;
    /**
     * Assigned on each cache miss just before getImg, because the worker Runnable copies this
     * field when it is constructed.
     */
    private UIqueuehandler uiqueuehandler;
    private LruCacheImg lci;

    public MyMoneyAdapter() {

    }

    //适配器构造函数,主要接受listview的数据
    public MyMoneyAdapter(Context context, List<HouseCommission> lh, int state) {
        this.mContext = context;
        this.li = lh;
        this.state = state;
        mInflater = LayoutInflater.from(mContext);
    }

    //获取数据数量
    public int getCount() {
        return li.size();
    }

    public Object getItem(int position) {
        return li.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return super.isEnabled(position);
    }

    //声明一个用于记录图片下载状况的变量
    public static int times = 0;
    /**
     * Static and shared by all instances. index counts getView calls minus cache hits, that is
     * misses, and times counts bitmaps handed to the UI handler.
     */
    public static int index = 0;

    //listview中listitem的控件类
    public final class ListViewHolder {
        public ImageView imgHouse;
        public TextView tvHouseName;
        public TextView tvWaitOrDone;
        public TextView tvMoney;
    }

    //每次都重新生成列表项视图,图片优先从缓存读取
    @SuppressLint("ViewHolder")
    public View getView(final int position, final View convertView,
                        ViewGroup parent) {
        index++;
        lci = LruCacheImg.getInstance();
        ListViewHolder holder = new ListViewHolder();
        HouseCommission hi = new HouseCommission();

        // The local shadows the list field, so the list itself is reached through this.li.
        HouseCommission li = this.li.get(position);
        Thumbnail = li.getHouseThumbnail();
        final String thumbnailUrl = Thumbnail;
        // A new row is inflated on every call, and the passed-in convertView is never reused.
        View view = mInflater.inflate(R.layout.item_money, null);

        holder.imgHouse = (ImageView) view.findViewById(R.id.imgHouse);
        holder.tvHouseName = (TextView) view.findViewById(R.id.tvHouseName);
        holder.tvWaitOrDone = (TextView) view.findViewById(R.id.tvWaitOrDone);
        holder.tvMoney = (TextView) view.findViewById(R.id.tvMoney);

        if (state == 0) {
            holder.tvWaitOrDone.setText("待结佣金");
            holder.tvWaitOrDone.setTextColor(mContext.getResources().getColor(R.color.gold));
        } else {
            holder.tvWaitOrDone.setText("已结佣金");
            holder.tvWaitOrDone.setTextColor(mContext.getResources().getColor(R.color.btntext));
        }

        //屏幕自适应
        ScreenFit sf = new ScreenFit(mContext);

        sf.setFit(holder.imgHouse, "RelativeLayout", true, true, 20d, 0d, 0d, 0d);
        sf.setFit(holder.tvHouseName, "RelativeLayout", false, false, 10d, 0d, 0d, 0d);
        sf.setFit(holder.tvWaitOrDone, "RelativeLayout", false, false, 0d, 10d, 0d, 0d);
        sf.setFit(holder.tvMoney, "RelativeLayout", false, false, 5d, 0d, 0d, 0d);

        // The ImageView is tagged with its key; this class never reads the tag.
        holder.imgHouse.setTag(Thumbnail);

        hi = this.li.get(position);
        holder.tvHouseName.setText((hi.getHouseName()));
        // The empty-string concatenation makes setText receive text rather than an int resource
        // id.
        holder.tvMoney.setText((hi.getCommissionAmount()) + "");

        //当图片缓存中不存在此图片时采取异步获取图片并存放进缓存
        if (lci.getBitmapFromMemCache(Thumbnail) == null) {
            // Built on the getView thread, so its handleMessage runs on that thread's Looper.
            uiqueuehandler = new UIqueuehandler(holder.imgHouse, thumbnailUrl);
            getImg(thumbnailUrl);
        } else {
            //图片重用
            index--;
            holder.imgHouse.setImageBitmap(lci.getBitmapFromMemCache(Thumbnail));
        }

        return view;
    }

    public void getImg(String thumbnailUrl) {
        // One new thread per miss, with no check for a fetch already running for the same key.
        new Thread(new getImgThread(thumbnailUrl)).start();
    }

    @SuppressLint({"NewApi", "HandlerLeak"})
    private class GetImgHandler extends Handler {
        private UIqueuehandler muiqueuehandler;

        public GetImgHandler(UIqueuehandler uiqhandler) {
            this.muiqueuehandler = uiqhandler;
        }

        @SuppressLint("ShowToast")
        public void handleMessage(Message msg) {
            // The status arrives in msg.what; only 200 is decoded, and other codes are printed and
            // dropped.
            int statusCode = msg.what;
            if (statusCode == 200) {
                String imgStrCompr = msg.obj.toString();
                byte[] bAttachBox = null;
                Bitmap bmAttachBox = null;
                InputStream isAttachBox = null;
                // An empty payload leaves the bitmap null, and that null is still posted; a
                // payload BitmapFactory cannot decode yields null too.
                if (!imgStrCompr.equals("")) {
                    bAttachBox = Base64.decode(imgStrCompr, Base64.DEFAULT);
                    isAttachBox = new ByteArrayInputStream(bAttachBox);
                    bmAttachBox = BitmapFactory.decodeStream(isAttachBox, null, null);
                }

                try {
                    // A message with what 1 carrying the bitmap is what UIqueuehandler handles.
                    muiqueuehandler.obtainMessage(1, bmAttachBox)
                            .sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (isAttachBox != null) {
                    try {
                        isAttachBox.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            } else {
                System.out.println("getCode failt");
                System.out.println(statusCode + ":statusCode ");
            }

            super.handleMessage(msg);
        }
    }

    public class getImgThread implements Runnable {
        private String thumbnailUrl;
        /**
         * Copies the outer handler at construction, binding this fetch to the row bound
         * immediately before it.
         */
        private UIqueuehandler handler = uiqueuehandler;

        public getImgThread(String thumbnailUrl) {
            this.thumbnailUrl = thumbnailUrl;
        }

        public void run() {
            // The Looper must be prepared before GetImgHandler is created on this thread, and loop
            // keeps the thread processing its reply.
            Looper.prepare();
            DisplayMetrics dm = new DisplayMetrics();
            int Width = mContext.getResources().getDisplayMetrics().widthPixels;

            // Screen width over WidthAndHeight.width. For example, a ratio of 1.5 requests size
            // (int)(1.5 * 460) = 690.
            double Proportion = (double) Width / WidthAndHeight.width;
            AsyncDataProcClient am;
            GetImgHandler cwHandler = new GetImgHandler(handler);
            am = new AsyncDataProcClient(mContext, cwHandler);
            SharedPreferences preferences = mContext
                    .getSharedPreferences("abc", Context.MODE_PRIVATE);
            // Sends the saved Guid (an empty string when unset), the thumbnail key and the scaled
            // size.
            String reqPramas = RequestHelper.getImgReq.makeHttpUrl(new String[]{
                    preferences.getString("Guid", ""),
                    thumbnailUrl,
                    (int) (Proportion * 460) + "",});
            am.handleHttpGet("https://api.example:8008/api/Upload" + reqPramas);
            Looper.loop();
        }
    }

    private class UIqueuehandler extends Handler {
        private ImageView iv;
        private String thumbnailUrl;

        public UIqueuehandler(ImageView iv, String thumbnailUrl) {
            try {
                // Pauses the getView thread for 100 ms on each cache miss.
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            this.iv = iv;
            this.thumbnailUrl = thumbnailUrl;
        }

        @Override
        public void handleMessage(Message msg) {
            System.out.println("开始处理界面");
            // Messages other than what 1 do nothing beyond the log line.
            if (msg.what == 1) {
                System.out.println("收到图片转换消息 ");
                try {
                    times++;
                    Bitmap bm = (Bitmap) msg.obj;
                    iv.setImageBitmap(bm);
                    // Caching under this handler's own key lets later getView calls for the same
                    // thumbnail skip the download.
                    lci.addBitmapToMemoryCache(thumbnailUrl, bm);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }
}

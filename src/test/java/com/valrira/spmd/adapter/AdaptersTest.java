/*
 * Robolectric tests for five RecyclerView adapters, run inside a started MainActivity. Each test
 * parses row beans from JSON with Gson and attaches an adapter to a RecyclerView laid out at
 * 1080x1920. It then fetches view holders by position and checks bound text, margins, colours,
 * icons, selection, and what clicks start or toast. setUp starts a loopback HTTP server that
 * returns one PNG for any path, so rows that load images get a URL that works, and tearDown stops
 * it. The last test creates holders directly and checks that ButterKnife unbinding nulls every
 * field and refuses a second unbind.
 */
package com.valrira.spmd.adapter;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;
import com.valrira.spmd.R;
import com.valrira.spmd.activity.ExerciseOnlineActivity;
import com.valrira.spmd.activity.MainActivity;
import com.valrira.spmd.activity.VideoDetailActivity;
import com.valrira.spmd.activity.VideoFullActivity;
import com.valrira.spmd.bean.AdsData;
import com.valrira.spmd.bean.CashBackListBean;
import com.valrira.spmd.bean.HostDataBean;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {
    /**
     * Gson's fromJson(String) reads in lenient mode, which is why the test JSON can use single
     * quotes and unquoted keys.
     */
    private final Gson gson = new Gson();
    private Activity activity;
    private HttpServer imageServer;
    private String imageUrl;

    @Before
    public void setUp() throws Exception {
        // setup() runs create, start and resume, so the activity can serve as a context and
        // Robolectric records the intents it starts.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Relative path: the test must run with the module directory as its working directory, or
        // this throws and every test fails in setUp.
        byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/list_icon_order.png"));
        // Port 0 lets the system pick a free port, and a backlog of 0 means the system default.
        imageServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // The context "/" matches every path, so the "/course.png" in imageUrl only needs to look
        // like an image name; each request gets the same bytes.
        imageServer.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        imageServer.start();
        // Read after start() so that getPort() returns the port actually bound.
        imageUrl = "http://127.0.0.1:" + imageServer.getAddress().getPort() + "/course.png";
    }

    @After
    public void tearDown() {
        imageServer.stop(0);
    }

    /**
     * Each JSON string becomes one element, in the given order; passing no strings gives an empty
     * list.
     */
    private <T> List<T> beans(Class<T> type, String... json) {
        List<T> list = new ArrayList<>();
        for (String one : json) {
            list.add(gson.fromJson(one, type));
        }
        return list;
    }

    /** Attaches the adapter as a list screen does and lays the rows out. */
    private RecyclerView show(RecyclerView.Adapter<?> adapter) {
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        relayout(recyclerView);
        return recyclerView;
    }

    /**
     * A fixed exact size gives the LinearLayoutManager room to lay out every row these tests use.
     * Calling this again after notifyDataSetChanged makes the rows bind again.
     */
    private static void relayout(RecyclerView recyclerView) {
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 1080, 1920);
    }

    /**
     * The unchecked cast takes its type from the caller's variable, so the wrong holder type fails
     * with ClassCastException at the assignment. A position that was not laid out gives null.
     */
    @SuppressWarnings("unchecked")
    private static <VH> VH row(RecyclerView recyclerView, int position) {
        return (VH) recyclerView.findViewHolderForAdapterPosition(position);
    }

    /**
     * Polls for up to 10 seconds. Idling the main looper runs callbacks posted by the image
     * loader, and the sleep gives background threads time to fetch from the local server.
     */
    private static void waitForImage(ImageView imageView) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (imageView.getDrawable() == null && System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(5);
        }
        assertNotNull("image not loaded", imageView.getDrawable());
    }

    /**
     * Each call takes the next recorded start, so null after a click means that click started
     * nothing.
     */
    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Works only on a direct child of a RecyclerView; other layout params make the cast throw.
     */
    private static int leftMargin(View view) {
        return ((RecyclerView.LayoutParams) view.getLayoutParams()).leftMargin;
    }

    @Test
    public void hotCourseVideoRowsOpenDetailOrFullVideoAndExercises() {
        RecycleHotCourseVideoAdapter adapter = new RecycleHotCourseVideoAdapter(activity, beans(HostDataBean.ChaptersBean.VideosBean.class,
                "{id:'41',cid:'7',pl_id:'pl41',title:'认识图形',img:'a.png',q_num:'3'}",
                "{id:'42',cid:'7',pl_id:'pl42',title:'乘法口诀',img:'b.png',q_num:'0'}"));
        RecyclerView list = show(adapter);
        RecycleHotCourseVideoAdapter.ViewHolder first = row(list, 0);
        RecycleHotCourseVideoAdapter.ViewHolder second = row(list, 1);
        // Row numbers are expected to be position plus one, padded to two digits: position 0 gives
        // "01".
        assertEquals("01", first.tvNum.getText().toString());
        assertEquals("02", second.tvNum.getText().toString());
        assertEquals("认识图形", first.tvTitle.getText().toString());

        // Before setFullVideo, both the title and the practice button are expected to open the
        // detail screen carrying the item's cid.
        for (View view : Arrays.asList(first.llVideoTitle, first.flToPractice)) {
            view.performClick();
            Intent detail = nextStarted();
            assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
            assertEquals("7", detail.getStringExtra("cid"));
        }

        // With full video on, the title opens the full player with the video's extras, and
        // practice opens exercises with vid parsed from id '41' into the int 41.
        adapter.setFullVideo(true);
        first.llVideoTitle.performClick();
        Intent full = nextStarted();
        assertEquals(VideoFullActivity.class.getName(), full.getComponent().getClassName());
        assertEquals("pl41", full.getStringExtra("pl_id"));
        assertEquals("41", full.getStringExtra("shareId"));
        assertEquals("认识图形", full.getStringExtra("title"));
        assertEquals("a.png", full.getStringExtra("picUrl"));

        first.flToPractice.performClick();
        Intent exercise = nextStarted();
        assertEquals(ExerciseOnlineActivity.class.getName(), exercise.getComponent().getClassName());
        assertEquals(41, exercise.getIntExtra("vid", 0));
        assertEquals("视频", exercise.getStringExtra("from"));

        // The second bean has q_num '0', so practice must start nothing and show a toast instead.
        second.flToPractice.performClick();
        assertNull(nextStarted());
        assertEquals("本课程暂未提供习题", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tasteCourseRowsLoadTheirImageAndIndentOnlyTheFirst() throws Exception {
        RecyclerView list = show(new RecycleTasteCourseAdapter(activity, beans(HostDataBean.FreesBean.class,
                "{img:'" + imageUrl + "'}", "{img:'" + imageUrl + "'}")));
        RecycleTasteCourseAdapter.ViewHolder first = row(list, 0);
        RecycleTasteCourseAdapter.ViewHolder second = row(list, 1);
        // Only position 0 gets a 10dp left margin, converted as density times 10 rounded; at
        // density 2.0 that is 20 px.
        assertEquals(Math.round(10 * activity.getResources().getDisplayMetrics().density), leftMargin(first.container));
        assertEquals(0, leftMargin(second.container));
        waitForImage(first.ivCoursePic);
    }

    @Test
    public void videoIndexSelectsOneEntryAtATimeAndTellsEachChange() {
        List<RecycleVideoIndexAdapter.VideoIndexItem> items = new ArrayList<>();
        RecycleVideoIndexAdapter adapter = new RecycleVideoIndexAdapter(activity, items);
        for (String text : new String[]{"第1讲", "第2讲", "第3讲"}) {
            // VideoIndexItem is an inner class, so an instance needs an enclosing adapter.
            RecycleVideoIndexAdapter.VideoIndexItem item = adapter.new VideoIndexItem();
            item.setText(text);
            item.setSelected(text.equals("第2讲"));
            items.add(item);
        }
        List<RecycleVideoIndexAdapter.ViewHolder> heard = new ArrayList<>();
        // The listener records each holder it is told about, in order, so the list shows both
        // count and sequence of notifications.
        adapter.setOnItemSelectedListener(heard::add);
        RecyclerView list = show(adapter);
        RecycleVideoIndexAdapter.ViewHolder first = row(list, 0);
        RecycleVideoIndexAdapter.ViewHolder second = row(list, 1);
        RecycleVideoIndexAdapter.ViewHolder third = row(list, 2);
        assertEquals("第1讲", first.tvVideoIndex.getText().toString());
        // 13.5dp rounded to pixels: at density 1.5 that is 20.25, which becomes 20.
        assertEquals(Math.round(13.5f * activity.getResources().getDisplayMetrics().density), leftMargin(first.llContainer));
        assertEquals(0, leftMargin(second.llContainer));
        assertTrue(second.tvVideoIndex.isSelected());
        // Binding an item that is already selected is expected to notify the listener once, before
        // any click.
        assertEquals(Arrays.asList(second), heard);

        // Clicking another entry moves the selection there, clears the others and notifies once
        // more.
        third.tvVideoIndex.performClick();
        assertTrue(third.tvVideoIndex.isSelected());
        assertFalse(second.tvVideoIndex.isSelected());
        assertFalse(first.tvVideoIndex.isSelected());
        assertEquals(Arrays.asList(second, third), heard);

        // Clicking the selected entry again must not notify.
        third.tvVideoIndex.performClick();
        assertTrue(third.tvVideoIndex.isSelected());
        assertEquals(2, heard.size());

        // A full rebind must restore selection from the items' state without notifying the
        // listener again.
        adapter.notifyDataSetChanged();
        relayout(list);
        second = row(list, 1);
        third = row(list, 2);
        assertTrue(third.tvVideoIndex.isSelected());
        assertFalse(second.tvVideoIndex.isSelected());
        assertEquals(2, heard.size());
    }

    @Test
    public void adsRowsShowTitleDescriptionDateAndImage() throws Exception {
        // The second ad's empty content is expected to hide the description.
        List<AdsData.DataBean> ads = beans(AdsData.DataBean.class,
                "{title:'暑期特惠',content:'全部课程八折',end_time:'2026-08-31 23:59:59',img:'" + imageUrl + "'}",
                "{title:'新课上线',content:'',end_time:'2026-09-01 08:00:00',img:'" + imageUrl + "'}");
        RvAdsAdapter adapter = new RvAdsAdapter(activity, ads);
        RecyclerView list = show(adapter);
        RvAdsAdapter.ViewHolder first = row(list, 0);
        RvAdsAdapter.ViewHolder second = row(list, 1);
        assertEquals("暑期特惠", first.tvTitle.getText().toString());
        assertEquals("全部课程八折", first.tvDesc.getText().toString());
        assertEquals(View.VISIBLE, first.tvDesc.getVisibility());
        // The end time is expected to be cut to minutes, dropping the seconds.
        assertEquals("2026-08-31 23:59", first.tvDate.getText().toString());
        assertEquals(View.GONE, second.tvDesc.getVisibility());
        waitForImage(first.iv);

        // After reversing, position 1 holds the ad with content, and its holder may be the one
        // whose description was GONE. The row must show the description again, so binding has to
        // set visibility both ways.
        Collections.reverse(ads);
        adapter.notifyDataSetChanged();
        relayout(list);
        RvAdsAdapter.ViewHolder rebound = row(list, 1);
        assertEquals("全部课程八折", rebound.tvDesc.getText().toString());
        assertEquals(View.VISIBLE, rebound.tvDesc.getVisibility());
    }

    @Test
    public void cashBackRowsPickIconColoursAndStatusByTypeAndStatus() {
        RecyclerView list = show(new RvCashBackListAdapter(activity, beans(CashBackListBean.ListBean.class,
                "{type:'0',desc:'邀请返现',create_time:'2026-05-01',money:'+5.00',status:0}",
                "{type:'1',desc:'提现成功',create_time:'2026-05-02',money:'-20.00',status:1}",
                "{type:'2',desc:'返现成功',create_time:'2026-05-03',money:'+8.00',status:2}",
                "{type:'3',desc:'订单返现',create_time:'2026-05-04',money:'+3.00',status:3}")));
        // Tables indexed by row: bean type and status i map to entry i.
        int[] icons = {R.drawable.list_icon_invite, R.drawable.list_icon_success, R.drawable.list_icon_success, R.drawable.list_icon_order};
        int dark = Color.parseColor("#222222");
        int red = Color.parseColor("#FF4E4E");
        int[] typeColours = {dark, red, dark, dark};
        int[] balanceColours = {dark, red, red, dark};
        String[] states = {"", "已入账", "冻结中", "已退款"};
        // -1 marks a row whose status colour is not checked; row 0 expects empty status text.
        int[] stateColours = {-1, 0xFF999999, red, 0xFF999999};
        for (int i = 0; i < 4; i++) {
            RvCashBackListAdapter.ViewHolder holder = row(list, i);
            // The shadow drawable reports the resource id it was loaded from, which identifies the
            // icon.
            assertEquals(icons[i], shadowOf(holder.ivCashType.getDrawable()).getCreatedFromResId());
            assertEquals(typeColours[i], holder.tvCashType.getCurrentTextColor());
            assertEquals(balanceColours[i], holder.tvCashBalance.getCurrentTextColor());
            assertEquals(states[i], holder.tvCashState.getText().toString());
            if (stateColours[i] != -1) {
                assertEquals(stateColours[i], holder.tvCashState.getCurrentTextColor());
            }
        }
        RvCashBackListAdapter.ViewHolder first = row(list, 0);
        assertEquals("邀请返现", first.tvCashType.getText().toString());
        assertEquals("2026-05-01", first.tvTime.getText().toString());
        assertEquals("+5.00", first.tvCashBalance.getText().toString());
    }

    @Test
    public void everyRowBindingClearsItsFieldsAndRefusesASecondUnbind() throws Exception {
        // The parent is never attached or laid out; it only serves as the parent for inflating
        // each row layout.
        RecyclerView parent = new RecyclerView(activity);
        parent.setLayoutManager(new LinearLayoutManager(activity));
        // Empty lists are enough because only onCreateViewHolder runs, with view type 0.
        List<RecyclerView.ViewHolder> holders = Arrays.asList(
                new RecycleHotCourseVideoAdapter(activity, new ArrayList<>()).onCreateViewHolder(parent, 0),
                new RecycleTasteCourseAdapter(activity, new ArrayList<>()).onCreateViewHolder(parent, 0),
                new RecycleVideoIndexAdapter(activity, new ArrayList<>()).onCreateViewHolder(parent, 0),
                new RvAdsAdapter(activity, new ArrayList<>()).onCreateViewHolder(parent, 0),
                new RvCashBackListAdapter(activity, new ArrayList<>()).onCreateViewHolder(parent, 0));
        for (RecyclerView.ViewHolder holder : holders) {
            // Binding again on the already bound holder gives a fresh Unbinder for this check.
            Unbinder unbinder = ButterKnife.bind(holder, holder.itemView);
            unbinder.unbind();
            // getDeclaredFields returns only the holder class's own fields. Synthetic ones, such
            // as an inner class's reference to its outer instance, are skipped because unbinding
            // does not clear them.
            for (Field field : holder.getClass().getDeclaredFields()) {
                if (!field.isSynthetic()) {
                    field.setAccessible(true);
                    assertNull(field.getName(), field.get(holder));
                }
            }
            // The test expects a second unbind on the same Unbinder to throw
            // IllegalStateException.
            assertThrows(IllegalStateException.class, unbinder::unbind);
        }
    }
}

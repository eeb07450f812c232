/*
 * Drives the nearby-stores screens under Robolectric: the map, its my-stores and hot pages, the
 * type and keyword store lists, a single store and its zoomed picture, and the two store-upload
 * forms. Each test logs in first, and all but the first do so through logInWithLocation, so the
 * screens start from a saved address and coordinates. Screens are either built directly or taken
 * from the activity a click started. The tests wait on conditions with idleUntil before asserting.
 * Upload tests also read the server's stored records back through synchronous xUtils requests. A
 * for-result screen is answered by building the started activity from the captured intent and
 * passing its result code and intent back through receiveResult.
 */
package com.xc.app.five_eight_four.nearby;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.xc.app.five_eight_four.AppTest;
import com.xc.app.five_eight_four.R;
import com.xc.app.five_eight_four.Settings;
import com.xc.app.five_eight_four.http.response.StoreDetailsResponse;
import com.xc.app.five_eight_four.http.response.StoreInfoResponse;
import com.xc.app.five_eight_four.ui.activity.MainActivity;
import com.xc.app.five_eight_four.ui.activity.NearbyGuyActivity;
import com.xc.app.five_eight_four.ui.activity.SelectLocationActivity;
import com.xc.app.five_eight_four.ui.activity.SelectStoreTypeActivity;
import com.xc.app.five_eight_four.ui.activity.StoreActivity;
import com.xc.app.five_eight_four.ui.activity.StoreListActivity;
import com.xc.app.five_eight_four.ui.activity.UpLoadStoreResActivity;
import com.xc.app.five_eight_four.ui.activity.ZoomImageActivity;
import com.xc.app.five_eight_four.ui.fragment.FamilyNameMapFragment;
import com.xc.app.five_eight_four.ui.fragment.MyStoreFragment;
import com.xc.app.five_eight_four.ui.fragment.StoreHotFragment;
import com.xc.app.five_eight_four.ui.fragment.UploadLocationFragment;
import com.xc.app.five_eight_four.ui.widget.selectcity.SelectCityActivity;
import com.xc.app.five_eight_four.util.SpUtils;

import com.xc.app.five_eight_four.ui.activity.NearbyActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Nearby surname stores: the map, my stores and hot tabs, the type search and lists, one store, uploading a store. */
@RunWith(RobolectricTestRunner.class)
public class NearbyTest extends AppTest {

    /**
     * Goes from the main screen's clan tab into the nearby screen and checks each of its three
     * pager pages in turn. Then it changes the map's city through the city list's result, and
     * finally opens a store by tapping its marker.
     */
    @Test
    public void nearbyTabsShowStoresSwitchCityAndOpenAStore() throws Throwable {
        // The third argument is the clan, the same "1" that logInWithLocation passes. The marker,
        // my-store and hot-store expectations below are all for that clan.
        logIn("13800000001", "123456", "1");
        // from the main screen, with the device where the start command puts it
        MainActivity main = mainScreenPlaced();
        tab(main, R.id.main_tab_zutong);
        // The map entry is reached through the main screen's own click, not by building
        // NearbyActivity directly as the later tests do.
        click(main.findViewById(R.id.ll_my_map));
        FragmentActivity nearby = follow();
        // Waits until the map fragment is attached and has a view, so that the view searches below
        // have a tree to walk.
        FamilyNameMapFragment map = fragment(nearby, FamilyNameMapFragment.class);
        // the map marks clan 1's stores within 10 km of the position the app saved
        idleUntil("the store markers", () -> find(map.getView(), "● 北京市东城区王府井大街1号") != null);
        assertNotNull(find(map.getView(), "● 北京市朝阳区建国路8号"));
        // A store in another city must have no marker at all under the map's view tree.
        assertNull(find(map.getView(), "● 广东省广州市越秀区北京路5号"));
        saveScreen(nearby, "g9-nearby-map");

        // my stores leave out the closed one; hot stores are those within 2 km, nearest first
        ListView mine = fragment(nearby, MyStoreFragment.class).getView().findViewById(R.id.fragment_my_store_lv);
        // The adapter is checked for null first, because it stays unset until the fragment's
        // answer arrives; calling getCount on it before then would throw inside the wait. The same
        // guard appears on the hot list below.
        idleUntil("my stores", () -> mine.getAdapter() != null && mine.getAdapter().getCount() == 1);
        ListView hot = fragment(nearby, StoreHotFragment.class).getView().findViewById(R.id.fragment_store_hot_lv);
        idleUntil("hot stores", () -> hot.getAdapter() != null && hot.getAdapter().getCount() == 2);
        ((ViewPager) nearby.findViewById(R.id.viewpager)).setCurrentItem(1);
        // Rows are only searched once the pager is moved to page 1. find walks child views, and a
        // ListView has children only for rows it has laid out.
        idleUntil("my store row", () -> find(mine, "张记饺子馆") != null);
        // The distance is expected as text with two decimals and a "Km" suffix, shown in the same
        // row as the store's name.
        assertNotNull(find(mine, "0.68Km"));
        saveScreen(nearby, "g9-nearby-my-store");
        ((ViewPager) nearby.findViewById(R.id.viewpager)).setCurrentItem(2);
        // Both hot stores must be laid out on page 2. The earlier count of 2 only proved the
        // adapter held them, not that rows were drawn.
        idleUntil("hot rows", () -> find(hot, "张家杂货铺") != null && find(hot, "张记饺子馆") != null);
        saveScreen(nearby, "g9-nearby-hot");
        ((ViewPager) nearby.findViewById(R.id.viewpager)).setCurrentItem(0);

        // switching city: the city list answers the chosen city, and the map says so
        Thread.sleep(300);
        // The pager is moved back to page 0 beforehand so that the map fragment's city selector is
        // the visible page being clicked.
        map.getView().findViewById(R.id.tv_select_city).performClick();
        // The captured intent is kept both to start the city list with the same extras and to
        // route its result back to the requester through receiveResult.
        ShadowActivity.IntentForResult pick = shadowOf(nearby).getNextStartedActivityForResult();
        assertEquals(SelectCityActivity.class.getName(), pick.intent.getComponent().getClassName());
        SelectCityActivity cities = Robolectric.buildActivity(SelectCityActivity.class, pick.intent).setup().get();
        ListView list = cities.findViewById(R.id.lv_city);
        saveScreen(cities, "g9-select-city");
        // Taps the row at position 1. getChildAt(1) is that row only because the freshly set-up
        // list sits at its top.
        list.performItemClick(list.getChildAt(1), 1, 1);
        // Finishing shows that the city list closed itself with a result straight after the tap,
        // before anything is handed back.
        assertTrue(cities.isFinishing());
        // The result code and intent the city list set are passed to the nearby screen as if the
        // system delivered them, which triggers its result handling.
        shadowOf(nearby).receiveResult(pick.intent, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        assertEquals("广州", ((TextView) map.getView().findViewById(R.id.tv_city)).getText().toString());
        // Besides the city label, the city change is expected to make the all_bars view visible.
        assertEquals(View.VISIBLE, map.getView().findViewById(R.id.all_bars).getVisibility());
        assertEquals("当前地图为广州", ShadowToast.getTextOfLatestToast());

        // a store's marker opens the store
        find(map.getView(), "● 北京市东城区王府井大街1号").performClick();
        // The tapped marker label's own click handler is what starts the store screen that follow
        // returns.
        StoreActivity store = follow();
        // The store's details arrive after the screen opens, so the name field is awaited before
        // the phone is read.
        idleUntil("the store", () -> "张记饺子馆".equals(text(store, R.id.tv_store_name)));
        assertEquals("13800000001", text(store, R.id.tv_phone));
        saveScreen(store, "g9-store");
    }

    /**
     * Starts from the type grid with explicit coordinates, then opens lists by type and by
     * keyword. It widens the range and changes the sort, opens one store, and zooms its only
     * picture.
     */
    @Test
    public void typeAndKeywordSearchListStoresAndOneStoreZoomsItsPicture() throws Throwable {
        logInWithLocation("13800000001", "123456");
        // These extras are the same coordinates that logInWithLocation saves as longitude and
        // latitude, so both sources give one position.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectStoreTypeActivity.class)
                .putExtra(FamilyNameMapFragment.CLAT, 39.9042).putExtra(FamilyNameMapFragment.CLNG, 116.4074);
        SelectStoreTypeActivity types = Robolectric.buildActivity(SelectStoreTypeActivity.class, intent).setup().get();
        AdapterView<?> grid = types.findViewById(R.id.gv_type);
        // Three types are expected. Positions 0 and 1 are tapped below, and the range checks
        // depend on which stores belong to each.
        idleUntil("the store types", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
        saveScreen(types, "g9-store-types");

        // a type: its stores within 2 km
        grid.performItemClick(null, 0, 0);
        // performItemClick with a null view still reaches the grid's item listener with position
        // 0. That is enough to start the list for the first type.
        StoreListActivity byType = follow();
        ListView typeList = byType.findViewById(R.id.listView);
        // One store of the first type lies within the default 2 km range.
        idleUntil("the type's stores", () -> typeList.getAdapter().getCount() == 1 && find(typeList, "张记饺子馆") != null);

        // a type with nothing within 2 km shows the empty view until a wider range finds its store
        grid.performItemClick(null, 1, 1);
        // The type grid is still alive after the first follow, so its second item can be tapped to
        // start another list.
        StoreListActivity hotels = follow();
        ListView hotelList = hotels.findViewById(R.id.listView);
        View none = hotels.findViewById(R.id.store_list_empty_view_tv);
        // isShown is true only while the view and every ancestor are visible and attached, so it
        // reflects the empty view actually being on screen.
        idleUntil("no hotel within 2 km", none::isShown);
        idleUntilAnswered();
        ((Spinner) hotels.findViewById(R.id.sp_distance)).setSelection(2);
        // Spinner index 2 is the range this wait labels 4 km. name returns an empty string until
        // row 0 is laid out, so the condition is false, not an error, while the list is hidden.
        idleUntil("the hotel within 4 km", () -> hotelList.isShown() && name(hotelList, 0).equals("张氏酒店"));
        // The empty view must be hidden once results arrive, not merely covered by the list.
        assertEquals(View.GONE, none.getVisibility());

        // a keyword: the closed store is left out; a wider range and the popular sort reorder
        ((EditText) types.findViewById(R.id.et_search)).setText("张");
        // The keyword is typed on the type screen, which is still alive behind the two lists
        // started from it.
        types.findViewById(R.id.select_store_type_search_btn).performClick();
        StoreListActivity found = follow();
        ListView list = found.findViewById(R.id.listView);
        idleUntil("the keyword's stores", () -> list.getAdapter().getCount() == 1);
        idleUntilAnswered();
        ((Spinner) found.findViewById(R.id.sp_distance)).setSelection(4);
        // Distance index 4 is the range labelled 10 km. Two stores are then expected, with the
        // first store nearest and so first under the default sort.
        idleUntil("the stores within 10 km", () -> list.getAdapter().getCount() == 2 && name(list, 0).equals("张记饺子馆"));
        idleUntilAnswered();
        ((Spinner) found.findViewById(R.id.sp_type)).setSelection(1);
        // Sort index 1 is the popular order, which moves the hotel ahead of the first store.
        idleUntil("the popular first", () -> name(list, 0).equals("张氏酒店"));
        saveScreen(found, "g9-store-list");

        // After the popular sort the first store sits at position 1, and the child at index 1 is
        // that row because the list is at its top.
        list.performItemClick(list.getChildAt(1), 1, 1);
        StoreActivity store = follow();
        idleUntil("the store", () -> "张记饺子馆".equals(text(store, R.id.tv_store_name)));
        assertEquals("北京市东城区王府井大街1号", text(store, R.id.tv_address));
        assertEquals("清河张氏宗亲开的饺子馆", text(store, R.id.tv_details));
        // The carousel's first child is taken to be its ViewPager. The cast fails at once if the
        // layout nests it differently.
        ViewPager pages = (ViewPager) ((ViewGroup) store.findViewById(R.id.carouselView)).getChildAt(0);
        // One page means the store's single picture. Its click starts the zoom screen.
        idleUntil("the picture page", () -> pages.getChildCount() == 1);
        pages.getChildAt(0).performClick();
        ZoomImageActivity zoom = follow();
        ImageView picture = zoom.findViewById(R.id.imageViewTouch);
        // The drawable is only set once the picture has downloaded, so a non-null drawable marks
        // that the download finished.
        idleUntil("the downloaded picture", () -> picture.getDrawable() != null);
        saveScreen(zoom, "g9-zoom-image");
    }

    /**
     * Uploads a store from the full resource form. Along the way it hits the no-photo and bad-link
     * refusals, then checks the new store through the scan list and the server's details answer.
     */
    @Test
    public void myStoreIsUploadedWithPhotosAndTheStoredLocation() throws Throwable {
        logInWithLocation("13800000001", "123456");
        // as my stores' add button starts it
        UpLoadStoreResActivity upload = open(UpLoadStoreResActivity.class);
        Spinner types = upload.findViewById(R.id.activity_up_store_res_type_spinner);
        idleUntil("the store types", () -> types.getAdapter() != null && types.getAdapter().getCount() == 3);
        // Index 2 is the type whose name the scan list is later searched for.
        types.setSelection(2);
        ((EditText) upload.findViewById(R.id.activity_up_store_res_name_et)).setText("张记茶馆");
        ((EditText) upload.findViewById(R.id.activity_up_store_res_contact_name_et)).setText("张三");
        ((EditText) upload.findViewById(R.id.activity_up_store_res_contact_phone_et)).setText("13800000001");
        ((EditText) upload.findViewById(R.id.activity_up_store_res_introduce_et)).setText("宗亲品茶");

        // no photo yet
        upload.findViewById(R.id.activity_up_store_res_commit_btn).performClick();
        // Every other required field is already filled, so this toast comes from the photo check.
        assertEquals("请添加资源图片！", ShadowToast.getTextOfLatestToast());

        // two photos from the gallery through the add tile
        ViewGroup photos = upload.findViewById(R.id.activity_up_store_res_recycler_view);
        // An empty photo grid shows only the add tile, so there is exactly one child to click.
        idleUntil("the add tile", () -> photos.getChildCount() == 1);
        photos.getChildAt(0).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(upload).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        Intent picked = new Intent();
        // A multi-select gallery answer carries its picks in ClipData. The label is empty, and the
        // second picture is added as another item.
        picked.setClipData(android.content.ClipData.newRawUri("", Uri.fromFile(image("a.png", 48))));
        picked.getClipData().addItem(new android.content.ClipData.Item(Uri.fromFile(image("b.png", 32))));
        shadowOf(upload).receiveResult(gallery.intent, Activity.RESULT_OK, picked);
        // Three children are two thumbnails plus the add tile, which stays at the end.
        idleUntil("the two photos and the add tile", () -> photos.getChildCount() == 3);

        // the map cannot locate here: OK with nothing picked falls back to the stored location
        upload.findViewById(R.id.activity_up_store_res_choose_position_btn).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(upload).getNextStartedActivityForResult();
        // The location screen is built from the captured intent and confirmed at once through its
        // OK menu item, with no place chosen.
        SelectLocationActivity select = Robolectric.buildActivity(SelectLocationActivity.class, pick.intent).setup().get();
        shadowOf(select).clickMenuItem(R.id.action_ok);
        shadowOf(upload).receiveResult(pick.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        // The expected text is the location string that logInWithLocation saved, showing the
        // fallback really used it.
        assertEquals("北京市东城区东四北大街100号", text(upload, R.id.activity_up_store_res_address_selected_tv));

        // a link must be a web address
        ((EditText) upload.findViewById(R.id.activity_up_store_more_res_link_address)).setText("www.example.com");
        // A link without a scheme is refused before anything is sent.
        upload.findViewById(R.id.activity_up_store_res_commit_btn).performClick();
        assertEquals("请填写正确的链接地址！", ShadowToast.getTextOfLatestToast());
        ((EditText) upload.findViewById(R.id.activity_up_store_more_res_link_address)).setText("");
        // The link has been emptied, so the form now passes its checks. An empty link is accepted.
        saveScreen(upload, "g9-upload-store");

        upload.findViewById(R.id.activity_up_store_res_commit_btn).performClick();
        // The form finishes only after the server confirms, so finishing marks the upload's end.
        idleUntil("the upload", () -> upload.isFinishing());
        assertEquals("上传成功！", ShadowToast.getTextOfLatestToast());

        // my stores now list the new one, with its two pictures kept by the server
        StoreListActivity mine = Robolectric.buildActivity(StoreListActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                StoreListActivity.class).putExtra("where", "scan").putExtra("customerId", 1).putExtra("clan_id", "1")).setup().get();
        // This is the same "scan" list the last test uses, for customer 1 in clan 1 and without
        // filters. Two rows mean the earlier store plus the new one.
        ListView list = mine.findViewById(R.id.listView);
        idleUntil("my new store", () -> list.getAdapter().getCount() == 2 && find(list, "张记茶馆") != null);
        // This label is the name of the type chosen at index 2, as drawn in the new store's row.
        assertNotNull(find(list, "零售"));
        // The new store is expected to get id 1000. The id is appended to the store-details URL as
        // a query string and read back synchronously.
        StoreDetailsResponse added = x.http().getSync(new RequestParams(Settings.URL(Settings.MODULE_CLAN,
                Settings.STORE_DETAILS) + "?id=1000"), StoreDetailsResponse.class);
        assertEquals("张记茶馆", added.getStore_name());
        // Both gallery photos were kept on the server, not just the first ClipData item.
        assertEquals(2, added.getImageList().size());
        assertEquals("北京市东城区东四北大街100号", added.getAddress());
    }

    /**
     * Checks the form's refusals: the VIP submit for a non-VIP user, a missing name, a missing
     * address, and a typed address that cannot be placed, including after a map pick.
     */
    @Test
    public void uploadRefusalsVipAndTypedAddressThatCannotBeFound() throws Throwable {
        logInWithLocation("13800000001", "123456");
        UpLoadStoreResActivity upload = open(UpLoadStoreResActivity.class);
        Spinner types = upload.findViewById(R.id.activity_up_store_res_type_spinner);
        // Only the adapter's presence is awaited here; this test does not depend on how many types
        // there are.
        idleUntil("the store types", () -> types.getAdapter() != null);
        // the VIP submit: nobody is a resource VIP here
        upload.findViewById(R.id.vip_commit_btn).performClick();
        idleUntil("the VIP answer", () -> "不是VIP".equals(ShadowToast.getTextOfLatestToast()));

        ViewGroup photos = upload.findViewById(R.id.activity_up_store_res_recycler_view);
        idleUntil("the add tile", () -> photos.getChildCount() == 1);
        photos.getChildAt(0).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(upload).getNextStartedActivityForResult();
        // A single-select gallery answer carries its file in the intent's data, not in ClipData.
        // The form accepts both forms.
        shadowOf(upload).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image("c.png", 32))));
        // Two children are the one thumbnail plus the add tile.
        idleUntil("the photo", () -> photos.getChildCount() == 2);
        upload.findViewById(R.id.activity_up_store_res_commit_btn).performClick();
        // With a photo present, the name is the next field refused.
        assertEquals("请填写资源名称！", ShadowToast.getTextOfLatestToast());
        ((EditText) upload.findViewById(R.id.activity_up_store_res_name_et)).setText("张记茶馆");
        ((EditText) upload.findViewById(R.id.activity_up_store_res_contact_name_et)).setText("张三");
        ((EditText) upload.findViewById(R.id.activity_up_store_res_contact_phone_et)).setText("13800000001");
        upload.findViewById(R.id.activity_up_store_res_commit_btn).performClick();
        // Name and contact are filled, but no address has been picked or typed, so the address
        // check refuses.
        assertEquals("请填写资源地址！", ShadowToast.getTextOfLatestToast());

        // a typed address: no search service can place it, so nothing is sent
        ((RadioButton) upload.findViewById(R.id.activity_up_store_res_address_input_way_rb)).setChecked(true);
        // Checking the typed-address radio button is what shows the address input row.
        assertEquals(View.VISIBLE, upload.findViewById(R.id.activity_up_store_res_input_address_ll).getVisibility());
        ((EditText) upload.findViewById(R.id.activity_up_store_res_input_address_et)).setText("北京市东城区东四北大街100号");
        ((EditText) upload.findViewById(R.id.activity_up_store_res_introduce_et)).setText("宗亲品茶");
        upload.findViewById(R.id.activity_up_store_res_commit_btn).performClick();
        // The toast is matched by prefix here, and its full text is asserted in the last step.
        idleUntil("no place found", () -> ShadowToast.getTextOfLatestToast().startsWith("没有检索到资源位置"));
        // Nothing was sent, so the form stays open.
        assertTrue(!upload.isFinishing());

        // a place picked on the map, then the typed address chosen again: the typed one is searched, not the pick sent
        ((RadioButton) upload.findViewById(R.id.activity_up_store_res_address_locate_way_rb)).setChecked(true);
        upload.findViewById(R.id.activity_up_store_res_choose_position_btn).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(upload).getNextStartedActivityForResult();
        SelectLocationActivity select = Robolectric.buildActivity(SelectLocationActivity.class, pick.intent).setup().get();
        shadowOf(select).clickMenuItem(R.id.action_ok);
        shadowOf(upload).receiveResult(pick.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        ((RadioButton) upload.findViewById(R.id.activity_up_store_res_address_input_way_rb)).setChecked(true);
        // Reset drops the earlier toast with the same text. Otherwise the next check could pass on
        // the stale toast from the first failed search.
        ShadowToast.reset();
        upload.findViewById(R.id.activity_up_store_res_commit_btn).performClick();
        // Waits for the address search to answer before the toast is read.
        idleUntilAnswered();
        assertEquals("没有检索到资源位置，请填写正确的位置信息或选择定位！", ShadowToast.getTextOfLatestToast());
        assertTrue(!upload.isFinishing());
    }

    /**
     * Adds the location-upload form over the nearby screen and checks its refusals. It uploads a
     * store with a picture, sees its marker and the server's count, then uploads a second store
     * without the first one's picture.
     */
    @Test
    public void storeLocationIsUploadedFromTheFormAndMarkedOnTheMap() throws Throwable {
        logInWithLocation("13800000001", "123456");
        FragmentActivity nearby = open(NearbyActivity.class);
        FamilyNameMapFragment map = fragment(nearby, FamilyNameMapFragment.class);
        UploadLocationFragment form = new UploadLocationFragment();
        // commitNow attaches the form at once, so its view exists on the next line.
        nearby.getSupportFragmentManager().beginTransaction().add(android.R.id.content, form).commitNow();
        View v = form.getView();
        Spinner types = v.findViewById(R.id.sp_type);
        idleUntil("the store types", () -> types.getAdapter() != null && types.getAdapter().getCount() == 3);
        // a place picked for a form that is not the screen's page 1 leaves the screen as it is
        v.findViewById(R.id.tv_location).performClick();
        // The form's location row starts a picker, and an OK result carrying only an address is
        // handed straight back.
        shadowOf(nearby).receiveResult(shadowOf(nearby).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("address", "北京市东城区"));
        assertFalse(nearby.isFinishing());

        Thread.sleep(300);
        v.findViewById(R.id.tv_submit).performClick();
        // Nothing has been filled in yet, so the submit is refused as empty.
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());

        ((RadioButton) v.findViewById(R.id.rb_from_user)).setChecked(true);
        // Choosing the user-entered source is what shows the name, address and contact fields.
        assertEquals(View.VISIBLE, v.findViewById(R.id.all_from_user).getVisibility());
        ((EditText) v.findViewById(R.id.et_address)).setText("北京市东城区东四北大街100号");
        ((EditText) v.findViewById(R.id.et_name)).setText("张记茶馆");
        ((EditText) v.findViewById(R.id.et_description)).setText("宗亲品茶");
        ((EditText) v.findViewById(R.id.et_person_name)).setText("张三");
        ((EditText) v.findViewById(R.id.et_phone)).setText("13800000001");
        // The picture file is handed to the form directly at slot 1, without a picker.
        form.showSelectImage(1, image("d.png", 32).getAbsolutePath());
        saveScreen(nearby, "g9-upload-location");
        Thread.sleep(300);
        v.findViewById(R.id.tv_submit).performClick();
        idleUntil("the upload", () -> "上传店铺信息成功".equals(ShadowToast.getTextOfLatestToast()));
        // After a successful upload the form clears its fields. The second upload below relies on
        // that and refills them.
        assertEquals("", ((EditText) v.findViewById(R.id.et_name)).getText().toString());
        // The new store appears on the map under its own marker label, found anywhere in the map's
        // view tree.
        idleUntil("my store's marker", () -> find(map.getView(), "● 我的店铺") != null);
        StoreInfoResponse stores = x.http().getSync(new RequestParams(Settings.URL(Settings.MODULE_CLAN,
                Settings.CLAN_MAP_BY_ID) + "?clan_id=1&customerId=1"), StoreInfoResponse.class);
        // Counts the stores the server now returns for clan 1 and customer 1, read back
        // synchronously.
        assertEquals(3, stores.getResult().size());

        // the next store goes without the last one's picture
        ((EditText) v.findViewById(R.id.et_name)).setText("张记茶庄");
        ((EditText) v.findViewById(R.id.et_description)).setText("宗亲品茶");
        ((EditText) v.findViewById(R.id.et_person_name)).setText("张三");
        ((EditText) v.findViewById(R.id.et_phone)).setText("13800000001");
        // Same reason as the earlier reset: the wait below would otherwise match the first
        // upload's identical toast.
        ShadowToast.reset();
        Thread.sleep(300);
        v.findViewById(R.id.tv_submit).performClick();
        idleUntil("the second upload", () -> "上传店铺信息成功".equals(ShadowToast.getTextOfLatestToast()));
        // The second store is expected to get id 1001, the next after the first, and to have no
        // images.
        assertEquals(0, x.http().getSync(new RequestParams(Settings.URL(Settings.MODULE_CLAN,
                Settings.STORE_DETAILS) + "?id=1001"), StoreDetailsResponse.class).getImageList().size());
    }

    /**
     * Covers edge answers: a customer's scan list and an empty one, an empty keyword, an unknown
     * store id, navigation without a usable map app, the nearby-people screen, and the map with no
     * location fix.
     */
    @Test
    public void storeListsAndStoreAnswerEmptyUnknownAndNoNavigation() throws Throwable {
        logInWithLocation("13800000001", "123456");
        // a scanned card: one customer's stores in one clan, without the filters
        StoreListActivity scan = Robolectric.buildActivity(StoreListActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                StoreListActivity.class).putExtra("where", "scan").putExtra("customerId", 2).putExtra("clan_id", "1")).setup().get();
        // A scan list is for one customer in one clan. Customer 2 has one store here.
        ListView list = scan.findViewById(R.id.listView);
        idleUntil("the customer's store", () -> list.getAdapter().getCount() == 1 && find(list, "张氏酒店") != null);
        // In scan mode the spinner row is hidden, so no range or sort filters apply.
        assertEquals(View.GONE, scan.findViewById(R.id.store_list_top_spinner_all).getVisibility());
        StoreListActivity none = Robolectric.buildActivity(StoreListActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                StoreListActivity.class).putExtra("where", "scan").putExtra("customerId", 4).putExtra("clan_id", "1")).setup().get();
        // Customer 4 has no stores, so only the empty view is expected.
        idleUntil("the empty view", () -> none.findViewById(R.id.store_list_empty_view_tv).getVisibility() == View.VISIBLE);

        // an empty keyword is refused
        SelectStoreTypeActivity types = open(SelectStoreTypeActivity.class);
        types.findViewById(R.id.select_store_type_search_btn).performClick();
        // The keyword search refuses with the same text the location form uses for an empty
        // submit.
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());

        // an unknown store; a known one cannot be navigated to without a map app
        StoreActivity unknown = Robolectric.buildActivity(StoreActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                StoreActivity.class).putExtra(Settings.DATA, 99)).setup().get();
        // Store id 99 does not exist, so the details request is refused and the name field stays
        // empty.
        idleUntil("the refusal", () -> "获取店铺详细信息失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", text(unknown, R.id.tv_store_name));
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                StoreActivity.class).putExtra(Settings.DATA, 2)).setup().get();
        // Store id 2 loads normally and is used for the navigation check.
        idleUntil("the store", () -> "张氏酒店".equals(text(store, R.id.tv_store_name)));
        Thread.sleep(300);
        store.findViewById(R.id.ll_navigation).performClick();
        assertEquals("百度地图版本太低，请升级", ShadowToast.getTextOfLatestToast());

        // people nearby: the screen opens with its list
        NearbyGuyActivity guys = open(NearbyGuyActivity.class);
        assertEquals("附近的人", guys.getSupportActionBar().getTitle());
        // Only the title and the list's presence are checked; no rows are awaited.
        assertNotNull(guys.findViewById(R.id.lv_nearbyguy));

        // no location fix: the map cannot search around it, nor go back to it
        FragmentActivity nearby = open(NearbyActivity.class);
        Thread.sleep(300);
        fragment(nearby, FamilyNameMapFragment.class).getView().findViewById(R.id.tv_search).performClick();
        // Without a location fix the map refuses to search.
        assertEquals("请选择位置后再进行搜索", ShadowToast.getTextOfLatestToast());
        // The current-location button goes through AppTest's click rather than performClick.
        click(fragment(nearby, FamilyNameMapFragment.class).getView().findViewById(R.id.current_location));
        // Tapping current location only reports that locating is still in progress.
        assertEquals("正在定位，请稍后", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Reads the store name of a laid-out row. Position is a child index, so it matches the adapter
     * position only while the list is scrolled to its top.
     */
    private static String name(ListView list, int position) {
        View row = list.getChildAt(position);
        // A missing row gives an empty string rather than throwing. That lets wait conditions call
        // this before rows exist.
        return row == null ? "" : ((TextView) row.findViewById(R.id.item_map_store_list_name_tv)).getText().toString();
    }

    /** The first view under root showing exactly this text. */
    private static View find(View root, String text) {
        // Walks depth-first in child order, checking a view before its children, and returns the
        // first TextView whose whole text equals the given text. Text only contained in a longer
        // label is not matched.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        // Views that are not laid out, such as off-screen list rows, have no child view, so they
        // are never found.
        return null;
    }

    /**
     * Waits until a fragment of the given type is attached and has a view, then returns it.
     */
    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) throws Exception {
        // A one-slot array carries the match out of the lambda, which can only capture effectively
        // final locals.
        final Object[] found = new Object[1];
        idleUntil(type.getSimpleName(), () -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                // The loop does not stop at a match, so if several fragments match, the last one
                // in the manager's list wins.
                if (type.isInstance(f) && f.getView() != null) found[0] = f;
            }
            return found[0] != null;
        });
        // cast fails here only if the wait ended without a match.
        return type.cast(found[0]);
    }

    /**
     * Makes a square picture file with side-by-side pixels, filled in one colour, and saves it
     * through savePicture under the given name.
     */
    private static File image(String name, int side) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff8d6e63);
        return savePicture(name, bitmap);
    }

    /** Logs in with clan 1, and the location the app last saved. */
    private static void logInWithLocation(String name, String password) throws Exception {
        // Logs in with clan "1", as the first test does, before the location is written.
        logIn(name, password, "1");
        // The three keys hold text, coordinates included. Latitude 39.9042 and longitude 116.4074
        // match the extras the type screen is given elsewhere.
        SpUtils sp = SpUtils.getInstance(RuntimeEnvironment.getApplication());
        sp.writeToSp("location", "北京市东城区东四北大街100号");
        sp.writeToSp("longitude", "116.4074");
        sp.writeToSp("latitude", "39.9042");
    }
}

/*
 * Checks the app's xUtils response parsers directly, without a network: each test feeds a parser a
 * JSON string and a target type. A static field's generic type gives List<ProvinceTable> as a
 * reflective Type, so list parsers learn their element class. The tests cover which key each
 * parser reads, what it returns when the state or code is not the success value, the JSONException
 * on a missing key, and that each response class names its parser in @HttpResponse.
 */
package com.xc.app.five_eight_four.http.parser;

import com.xc.app.five_eight_four.db.ProvinceTable;
import com.xc.app.five_eight_four.http.response.GetApkMD5Response;
import com.xc.app.five_eight_four.http.response.RegisterResponse;
import com.xc.app.five_eight_four.http.response.VersionResponse;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xutils.http.annotation.HttpResponse;

import java.lang.reflect.Type;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ParsersTest {

    /**
     * Never assigned; only its declared generic type is read.
     */
    private static List<ProvinceTable> provinces;

    private static Type listType() throws Exception {
        // Java has no class literal for a parameterised List, so the field's generic type supplies
        // List<ProvinceTable> with its element class.
        return ParsersTest.class.getDeclaredField("provinces").getGenericType();
    }

    @SuppressWarnings("unchecked")
    private static List<ProvinceTable> parseList(Object parser, String json) throws Throwable {
        // Parses json through xUtils' ResponseParser with the generic list type and List as the
        // raw class; the unchecked cast assumes the parser built a list.
        return (List<ProvinceTable>) ((org.xutils.http.app.ResponseParser) parser).parse(listType(), List.class, json);
    }

    @Test
    public void resultParserReadsResultArrayOnlyWhenStateIsTrue() throws Throwable {
        // state true: the objects of the result array become ProvinceTable, with province_id read
        // by getProvince_id; the data array is ignored.
        List<ProvinceTable> list = parseList(new ResultParser(),
                "{\"state\":true,\"result\":[{\"province_id\":11,\"name\":\"北京\"}],\"data\":[]}");
        assertEquals(1, list.size());
        assertEquals("北京", list.get(0).getName());
        assertEquals(11, list.get(0).getProvince_id());
        // state false makes the parser return Boolean false instead of a list, even though result
        // holds an element.
        assertEquals(false, new ResultParser().parse(listType(), List.class, "{\"state\":false,\"result\":[{}]}"));
    }

    @Test(expected = JSONException.class)
    public void resultParserNeedsState() throws Throwable {
        // Without a state key the parser throws JSONException instead of returning false.
        parseList(new ResultParser(), "{\"result\":[]}");
    }

    @Test
    public void dataAndNewsParsersReadTheirOwnArrays() throws Throwable {
        // DataParser reads the data array and NewsParser the newsList array; empty objects still
        // count as elements, so newsList gives 2.
        assertEquals("河北", parseList(new DataParser(), "{\"data\":[{\"name\":\"河北\"}]}").get(0).getName());
        assertEquals(2, parseList(new NewsParser(), "{\"newsList\":[{},{}],\"data\":[]}").size());
        // For a non-list type DataParser maps the whole JSON object to that class.
        ProvinceTable whole = (ProvinceTable) new DataParser().parse(ProvinceTable.class, ProvinceTable.class, "{\"name\":\"山西\"}");
        assertEquals("山西", whole.getName());
    }

    @Test(expected = JSONException.class)
    public void dataParserNeedsDataArray() throws Throwable {
        parseList(new DataParser(), "{\"result\":[]}");
    }

    @Test
    public void versionParserUnwrapsVersionOnStateOne() throws Throwable {
        // state 1: the inner version object is unwrapped into the VersionResponse.
        VersionResponse v = (VersionResponse) new VersionParser().parse(VersionResponse.class, VersionResponse.class,
                "{\"state\":1,\"version\":{\"versionCode\":7,\"content\":\"修复\",\"downPath\":\"a.apk\",\"forceUpdate\":true,\"cover\":true}}");
        assertEquals(7, v.getVersionCode());
        assertEquals("a.apk", v.getDownPath());
        assertTrue(v.isForceUpdate() && v.isCover());
        // Any other state gives a VersionResponse with defaults: versionCode stays 0 even though
        // the JSON holds 7.
        VersionResponse none = (VersionResponse) new VersionParser().parse(VersionResponse.class, VersionResponse.class,
                "{\"state\":0,\"version\":{\"versionCode\":7}}");
        assertEquals(0, none.getVersionCode());
    }

    @Test
    public void md5ParserGivesFalseUnlessStateOne() throws Throwable {
        GetApkMD5Response r = (GetApkMD5Response) new MD5Parser().parse(GetApkMD5Response.class, GetApkMD5Response.class,
                "{\"state\":1,\"oldMd5\":\"o\",\"newMd5\":\"n\",\"patch\":\"p.patch\"}");
        assertEquals("o", r.getOldMd5());
        assertEquals("p.patch", r.getPatch());
        // A state other than 1 gives Boolean false rather than a response object.
        assertEquals(false, new MD5Parser().parse(GetApkMD5Response.class, GetApkMD5Response.class, "{\"state\":0}"));
    }

    @Test
    public void rongTokenParserUnwrapsResultOnlyOnCode200() throws Throwable {
        // code 200: the inner result object is mapped, so the name is 内层, not the outer 外层.
        ProvinceTable ok = (ProvinceTable) new RongIMTokenParser().parse(ProvinceTable.class, ProvinceTable.class,
                "{\"code\":200,\"name\":\"外层\",\"result\":{\"name\":\"内层\"}}");
        assertEquals("内层", ok.getName());
        // Any other code maps the outer object itself.
        ProvinceTable failed = (ProvinceTable) new RongIMTokenParser().parse(ProvinceTable.class, ProvinceTable.class,
                "{\"code\":500,\"name\":\"外层\"}");
        assertEquals("外层", failed.getName());
    }

    @Test
    public void responsesAreParsedByTheirParsers() throws Throwable {
        // The parser class in each response's @HttpResponse annotation is the one xUtils applies
        // to that response.
        assertEquals(RegisterParser.class, RegisterResponse.class.getAnnotation(HttpResponse.class).parser());
        assertEquals(VersionParser.class, VersionResponse.class.getAnnotation(HttpResponse.class).parser());
        assertEquals(MD5Parser.class, GetApkMD5Response.class.getAnnotation(HttpResponse.class).parser());
        // RegisterParser maps the top-level object directly and keeps a negative state.
        RegisterResponse r = (RegisterResponse) new RegisterParser().parse(RegisterResponse.class, Object.class, "{\"state\":-1}");
        assertEquals(-1, r.getState());
    }
}

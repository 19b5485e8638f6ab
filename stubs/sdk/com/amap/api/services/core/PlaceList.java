// Stand-in for the AMap place data: the small list of places that the search and location stand-ins use.
package com.amap.api.services.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PlaceList {

    // poiId, title, address, province, city, city code, district, district code, business area, latitude, longitude
    private static final Object[][] PLACES = {
            {"P01", "天安门", "东长安街", "北京市", "北京市", "010", "东城区", "110101", "天安门", 39.9087, 116.3975},
            {"P02", "天安门广场", "东长安街", "北京市", "北京市", "010", "东城区", "110101", "天安门", 39.9031, 116.3976},
            {"P03", "故宫博物院", "景山前街4号", "北京市", "北京市", "010", "东城区", "110101", "景山", 39.9163, 116.3972},
            {"P04", "中国国家博物馆", "东长安街16号", "北京市", "北京市", "010", "东城区", "110101", "天安门", 39.9050, 116.4010},
            {"P05", "劳动人民文化宫", "东长安街天安门东侧", "北京市", "北京市", "010", "东城区", "110101", "天安门", 39.9106, 116.4005},
            {"P06", "人民大会堂", "西长安街", "北京市", "北京市", "010", "西城区", "110102", "天安门", 39.9033, 116.3920},
            {"P07", "中山公园", "中华路4号", "北京市", "北京市", "010", "西城区", "110102", "天安门", 39.9100, 116.3935},
            {"P08", "国家大剧院", "西长安街2号", "北京市", "北京市", "010", "西城区", "110102", "西单", 39.9035, 116.3893},
            {"P09", "首都电影院(西单店)", "西单北大街131号西单大悦城10层", "北京市", "北京市", "010", "西城区", "110102", "西单", 39.9097, 116.3747},
            {"P10", "王府井百货大楼", "王府井大街255号", "北京市", "北京市", "010", "东城区", "110101", "王府井", 39.9145, 116.4108},
            {"P11", "前门大街", "前门大街", "北京市", "北京市", "010", "东城区", "110101", "前门", 39.8965, 116.3980},
            {"P12", "北京电影学院", "西土城路4号", "北京市", "北京市", "010", "海淀区", "110108", "蓟门桥", 39.9745, 116.3669},
            {"P13", "北京大学", "颐和园路5号", "北京市", "北京市", "010", "海淀区", "110108", "中关村", 39.9869, 116.3059},
            {"P14", "国家体育场(鸟巢)", "国家体育场南路1号", "北京市", "北京市", "010", "朝阳区", "110105", "奥运村", 39.9929, 116.3965},
            {"P15", "中国电影博物馆", "南影路9号", "北京市", "北京市", "010", "朝阳区", "110105", "望京", 40.0040, 116.4860},
            {"P16", "三里屯太古里", "三里屯路19号", "北京市", "北京市", "010", "朝阳区", "110105", "三里屯", 39.9338, 116.4540},
            {"P17", "外滩", "中山东一路", "上海市", "上海市", "021", "黄浦区", "310101", "外滩", 31.2400, 121.4900},
            {"P18", "人民广场", "人民大道", "上海市", "上海市", "021", "黄浦区", "310101", "人民广场", 31.2317, 121.4726},
            {"P19", "东方明珠", "世纪大道1号", "上海市", "上海市", "021", "浦东新区", "310115", "陆家嘴", 31.2397, 121.4998},
            {"P20", "上海电影博物馆", "漕溪北路595号", "上海市", "上海市", "021", "徐汇区", "310104", "徐家汇", 31.1803, 121.4410},
            {"P21", "广州塔", "阅江西路222号", "广东省", "广州市", "020", "海珠区", "440105", "赤岗", 23.1064, 113.3245},
            {"P22", "天河体育中心", "天河路299号", "广东省", "广州市", "020", "天河区", "440106", "天河路", 23.1396, 113.3270},
    };

    private static final List<PoiItem> ITEMS;

    static {
        List<PoiItem> items = new ArrayList<PoiItem>();
        for (Object[] p : PLACES) {
            items.add(new PoiItem((String) p[0], (String) p[1], (String) p[2], (String) p[3], (String) p[4],
                    (String) p[5], (String) p[6], (String) p[7], (String) p[8],
                    new LatLonPoint((Double) p[9], (Double) p[10])));
        }
        ITEMS = Collections.unmodifiableList(items);
    }

    private PlaceList() {
    }

    public static List<PoiItem> all() {
        return ITEMS;
    }

    /** The place nearest to a point. */
    public static PoiItem nearest(LatLonPoint point) {
        PoiItem best = null;
        double bestDistance = Double.MAX_VALUE;
        for (PoiItem item : ITEMS) {
            double d = point.distanceTo(item.getLatLonPoint());
            if (d < bestDistance) {
                bestDistance = d;
                best = item;
            }
        }
        return best;
    }
}

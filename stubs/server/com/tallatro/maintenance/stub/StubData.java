/*
 * Seed data of the backend stand-in (StubServer): dealers in 成都 and 重庆 with their products,
 * service time ranges, images, comments, roll texts and activities, and the car tree
 * brand > manufacturer > series > model that app_GetCarInfo walks. Every image it names is served by
 * the server at img.
 */
package com.tallatro.maintenance.stub;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class StubData {
    final List<Dealer> dealers = new ArrayList<Dealer>();
    final List<Activity> activities = new ArrayList<Activity>();
    final List<Car> cars = new ArrayList<Car>();
    /** Where the server serves its images: its own address, then /img/. */
    final String img;

    StubData(String serverUrl) {
        img = serverUrl + "/img/";
        String[][] seed = {
                // id, name, nickname, brand, factory, city, lon, lat, price ("" for a dealer without products)
                // and the original price where it is not twice the price
                {"sp01", "成都蜀都一汽-大众4S店", "蜀都大众", "一汽-大众", "一汽-大众", "成都", "104.0700", "30.6810", "398"},
                {"sp02", "成都天府上汽大众4S店", "", "上汽大众", "上汽大众", "成都", "104.0800", "30.6600", "458"},
                {"sp03", "成都锦江奥迪4S店", "锦江奥迪", "奥迪", "一汽-大众奥迪", "成都", "104.1000", "30.6500", "880"},
                {"sp04", "成都武侯广汽本田4S店", "", "本田", "广汽本田", "成都", "104.0400", "30.6400", "320"},
                {"sp05", "成都青羊东风本田4S店", "", "本田", "东风本田", "成都", "104.0300", "30.6700", "300", "360"},
                {"sp06", "成都金牛别克4S店", "金牛别克", "别克", "上汽通用别克", "成都", "104.0500", "30.7100", "360"},
                {"sp07", "成都成华丰田4S店", "", "丰田", "一汽丰田", "成都", "104.1100", "30.6900", "410"},
                {"sp08", "成都高新日产4S店", "", "日产", "东风日产", "成都", "104.0600", "30.5800", "350"},
                {"sp09", "成都双流福特4S店", "", "福特", "长安福特", "成都", "103.9300", "30.5700", "330"},
                {"sp10", "成都龙泉现代4S店", "", "现代", "北京现代", "成都", "104.2600", "30.5600", "290"},
                {"sp11", "成都温江雪佛兰4S店", "", "雪佛兰", "上汽通用雪佛兰", "成都", "103.8400", "30.6900", "310"},
                {"sp12", "成都新都宝马4S店", "", "宝马", "华晨宝马", "成都", "104.1600", "30.8200", ""},
                {"sp13", "重庆渝中一汽-大众4S店", "", "一汽-大众", "一汽-大众", "重庆", "106.5700", "29.5600", "388"},
        };
        for (String[] s : seed) {
            dealers.add(new Dealer(s));
        }
        activities.add(new Activity("ac01", dealer("sp01"), "秋季保养季", "机油机滤套餐八折", "<p>活动期间到店保养，<b>机油机滤套餐八折</b>。</p>", 12, 3));
        activities.add(new Activity("ac02", dealer("sp01"), "免费检测", "二十项免费安全检测", "<p>到店即享<b>二十项</b>免费安全检测。</p>", 30, 8));
        activities.add(new Activity("ac03", dealer("sp03"), "奥迪车主节", "保养送洗车", "<p>保养即送精洗一次。</p>", 5, 1));
        seedCars();
    }

    Dealer dealer(String id) {
        for (Dealer d : dealers) {
            if (d.id.equals(id)) return d;
        }
        return null;
    }

    Activity activity(String id) {
        for (Activity a : activities) {
            if (a.id.equals(id)) return a;
        }
        return null;
    }

    List<Map<String, Object>> activitiesOf(String spID) {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Activity a : activities) {
            if (a.host.id.equals(spID)) rows.add(a.row());
        }
        return rows;
    }

    class Dealer {
        final String id, name, nickName, brand, city;
        final List<String> factories;
        final double lon, lat;
        final int dailyLimit = 5;
        final List<Map<String, Object>> products = new ArrayList<Map<String, Object>>();

        Dealer(String[] s) {
            id = s[0];
            name = s[1];
            nickName = s[2];
            brand = s[3];
            factories = Arrays.asList(s[4]);
            city = s[5];
            lon = Double.parseDouble(s[6]);
            lat = Double.parseDouble(s[7]);
            String serial = seriesOf(s[4]);
            if (!s[8].isEmpty()) {
                int price = Integer.parseInt(s[8]);
                String orig = s.length > 9 ? s[9] : price * 2 + "";
                products.add(product(id + "-p1", "小保养套餐", orig, price + "", "09:00", "12:00",
                        "更换机油", "更换机油滤清器", "二十项安全检测"));
                products.add(product(id + "-p2", "大保养套餐", price * 3 + "", price * 5 / 2 + "", "13:00", "17:00",
                        "更换机油", "更换机油滤清器", "更换空气滤清器", "更换空调滤清器"));
                for (Map<String, Object> p : products) {
                    p.put("carSerial", serial);
                }
            }
        }

        /** The series a dealer's products serve: the first of its manufacturer in the car tree. */
        static String seriesOf(String factory) {
            for (String[] b : BRANDS) {
                if (b[2].equals(factory)) return b[3];
            }
            return null;
        }

        Map<String, Object> product(String id, String name, String orig, String discount, String start, String end, String... items) {
            Map<String, Object> p = new LinkedHashMap<String, Object>();
            p.put("productID", id);
            p.put("productName", name);
            p.put("productImg", img + id + ".png");
            p.put("serviceStartTime", start);
            p.put("serviceEndTime", end);
            p.put("origPrice", orig);
            p.put("discountPrice", discount);
            p.put("serviceItems", Arrays.asList(items));
            return p;
        }

        Map<String, Object> product(String productID) {
            for (Map<String, Object> p : products) {
                if (p.get("productID").equals(productID)) return p;
            }
            return null;
        }

        /** The fields of a list row. */
        Map<String, Object> row() {
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            row.put("spID", id);
            row.put("spName", name);
            row.put("spNickName", nickName);
            row.put("carBrand", brand);
            row.put("spLogo", img + id + ".png");
            row.put("signStatus", !products.isEmpty());
            if (!products.isEmpty()) {
                row.put("origPrice", products.get(0).get("origPrice"));
                row.put("discountPrice", products.get(0).get("discountPrice"));
            }
            row.put("location", new double[]{lon, lat});
            row.put("lon", lon);
            row.put("lat", lat);
            row.put("address", city + "市" + name.substring(2, 4) + "区汽车城" + id.substring(2) + "号");
            return row;
        }

        Map<String, Object> detail(String date) {
            Map<String, Object> d = row();
            d.put("dailyLimit", dailyLimit);
            d.put("serviceTel", "028-8600" + id.substring(2));
            d.put("rescueTel", "028-8700" + id.substring(2));
            d.put("images", Arrays.asList(img + id + "-1.png", img + id + "-2.png"));
            d.put("brandLogo", img + brand + ".png");
            Map<String, Object> comment = new LinkedHashMap<String, Object>();
            comment.put("commentCount", id.charAt(3) - '0' + 2);
            comment.put("score", 4.5);
            d.put("comment", comment);
            d.put("rollText", Arrays.asList(name + "欢迎您", date + " 可预约"));
            List<Map<String, Object>> products = new ArrayList<Map<String, Object>>();
            List<Map<String, Object>> ranges = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> p : this.products) {
                Map<String, Object> product = new LinkedHashMap<String, Object>(p);
                product.put("serviceDate", date);
                products.add(product);
                Map<String, Object> range = new LinkedHashMap<String, Object>();
                range.put("serviceStartTime", p.get("serviceStartTime"));
                range.put("serviceEndTime", p.get("serviceEndTime"));
                ranges.add(range);
            }
            d.put("productList", products);
            d.put("timeRanges", ranges);
            return d;
        }
    }

    class Activity {
        final String id, title, brief, html;
        final Dealer host;
        int readCount, favourCount;

        Activity(String id, Dealer host, String title, String brief, String html, int readCount, int favourCount) {
            this.id = id;
            this.host = host;
            this.title = title;
            this.brief = brief;
            this.html = html;
            this.readCount = readCount;
            this.favourCount = favourCount;
        }

        Map<String, Object> row() {
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            row.put("activityID", id);
            row.put("spName", host.name);
            row.put("title", title);
            row.put("briefText", brief);
            row.put("briefImgUrl", img + id + ".png");
            row.put("favourCount", favourCount);
            row.put("readCount", readCount);
            return row;
        }

        /** Without briefImgUrl: the app tells a list reply from a detail reply by that key. */
        Map<String, Object> detail() {
            Map<String, Object> d = row();
            d.remove("briefImgUrl");
            d.put("startTime", "2026-12-01");
            d.put("endTime", "2027-01-31");
            d.put("createTime", "2026-11-20 10:00:00");
            d.put("detailText", html);
            return d;
        }
    }

    static class Car {
        final int id, parentId, level;
        final String name, cat;

        Car(int id, int parentId, int level, String name, String cat) {
            this.id = id;
            this.parentId = parentId;
            this.level = level;
            this.name = name;
            this.cat = cat;
        }
    }

    /** Brand, its letter, its manufacturer and two series. */
    static final String[][] BRANDS = {
            {"奥迪", "A", "一汽-大众奥迪", "奥迪A4L", "奥迪A6L"}, {"宝马", "B", "华晨宝马", "宝马3系", "宝马5系"},
            {"本田", "B", "广汽本田", "雅阁", "飞度"}, {"别克", "B", "上汽通用别克", "君威", "英朗"},
            {"比亚迪", "B", "比亚迪", "秦", "宋"}, {"大众", "D", "一汽-大众", "速腾", "迈腾"},
            {"东风", "D", "东风乘用车", "风神AX7", "风神A60"}, {"福特", "F", "长安福特", "福克斯", "蒙迪欧"},
            {"丰田", "F", "一汽丰田", "卡罗拉", "皇冠"}, {"吉利", "J", "吉利汽车", "帝豪", "博越"},
            {"雷克萨斯", "L", "雷克萨斯", "ES", "RX"}, {"马自达", "M", "长安马自达", "马自达3", "CX-5"},
            {"日产", "R", "东风日产", "轩逸", "天籁"}, {"斯柯达", "S", "上汽斯柯达", "明锐", "速派"},
            {"现代", "X", "北京现代", "朗动", "索纳塔"}, {"雪佛兰", "X", "上汽通用雪佛兰", "科鲁兹", "迈锐宝"},
    };

    /** Hot brands are listed again under 热门品牌 with their own ids and the same tree below. */
    void seedCars() {
        String[] hot = {"大众", "本田", "丰田", "别克"};
        int id = 1;
        for (String h : hot) {
            for (String[] b : BRANDS) {
                if (b[0].equals(h)) id = seedBrand(b, "热门品牌", id);
            }
        }
        for (String[] b : BRANDS) {
            id = seedBrand(b, b[1], id);
        }
    }

    int seedBrand(String[] b, String cat, int id) {
        int brandId = id++;
        cars.add(new Car(brandId, -1, 1, b[0], cat));
        int factoryId = id++;
        cars.add(new Car(factoryId, brandId, 2, b[2], null));
        for (int s = 3; s < b.length; s++) {
            int serialId = id++;
            cars.add(new Car(serialId, factoryId, 3, b[s], b[2]));
            cars.add(new Car(id++, serialId, 4, "2015款 1.6L 自动舒适型", "2015款"));
            cars.add(new Car(id++, serialId, 4, "2015款 2.0L 自动豪华型", "2015款"));
            cars.add(new Car(id++, serialId, 4, "2014款 1.6L 手动标准型", "2014款"));
        }
        // a manufacturer whose series are not listed yet
        if (b[0].equals("丰田")) cars.add(new Car(id++, brandId, 2, "丰田(进口)", null));
        return id;
    }

    Map<String, Object> carInfo(String parentId) {
        int parent = parentId == null || parentId.isEmpty() ? -1 : Integer.parseInt(parentId);
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Car c : cars) {
            if (c.parentId != parent) continue;
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            row.put("car_id", c.id);
            row.put("name", c.name);
            row.put("parent_id", c.parentId);
            row.put("cat", c.cat);
            row.put("level", c.level);
            row.put("logo", img + "car" + c.id + ".png");
            list.add(row);
        }
        Map<String, Object> result = new LinkedHashMap<String, Object>();
        result.put("parent_id", parent);
        result.put("car_list", list);
        return result;
    }
}

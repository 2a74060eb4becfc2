package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in data for the Baidu Map SDK's search services (the SDK and its servers cannot be had): a
 * small fixed list of places (BD-09 coordinates) and bus/subway lines that the stand-in PoiSearch,
 * SuggestionSearch, GeoCoder, BusLineSearch and RoutePlanSearch compute their answers from.
 */
public final class PlaceList {

	/** A place; a line (BUS_LINE/SUBWAY_LINE) also has its stations in order, first and last bus. */
	public static final class Place {
		public final String uid, name, address, city, district;
		public final LatLng location;
		public final PoiInfo.POITYPE type;
		public final List<Place> stations = new ArrayList<Place>();
		public String startTime, endTime;

		Place(String uid, String name, String address, String city, String district, LatLng location,
				PoiInfo.POITYPE type) {
			this.uid = uid;
			this.name = name;
			this.address = address;
			this.city = city;
			this.district = district;
			this.location = location;
			this.type = type;
		}

		public PoiInfo toPoiInfo() {
			PoiInfo info = new PoiInfo();
			info.uid = uid;
			info.name = name;
			info.address = address;
			info.city = city;
			info.type = type;
			info.location = location;
			return info;
		}
	}

	// uid|name|address|district|lat|lng|type (P point, B bus station, S subway station), per city
	private static final String[][] PLACES = {
		{"四川省", "成都市",
			"cd01|天府广场|人民南路一段86号|青羊区|30.6636|104.0724|P",
			"cd02|春熙路|春熙路步行街|锦江区|30.6607|104.0865|P",
			"cd03|宽窄巷子|长顺上街127号|青羊区|30.6694|104.0599|P",
			"cd04|武侯祠|武侯祠大街231号|武侯区|30.6526|104.0544|P",
			"cd05|锦里古街|武侯祠大街231号附1号|武侯区|30.6508|104.0559|P",
			"cd06|杜甫草堂|青华路37号|青羊区|30.6660|104.0345|P",
			"cd07|四川大学(望江校区)|一环路南一段24号|武侯区|30.6368|104.0901|P",
			"cd08|成都大熊猫繁育研究基地|熊猫大道1375号|成华区|30.7395|104.1524|P",
			"cd09|成都东站|邛崃山路333号|成华区|30.6350|104.1476|P",
			"cd10|成都站|二环路北二段|金牛区|30.7024|104.0799|P",
			"cd11|成都双流国际机场|双流区机场路|双流区|30.5845|103.9536|P",
			"cd12|环球中心|天府大道北段1700号|武侯区|30.5763|104.0701|P",
			"cd13|天府软件园|天府大道中段1268号|武侯区|30.5470|104.0768|P",
			"cd14|人民公园|少城路12号|青羊区|30.6635|104.0623|P",
			"cd15|四川省人民医院|一环路西二段32号|青羊区|30.6685|104.0440|P",
			"cs01|火车北站|二环路北二段|金牛区|30.7027|104.0801|S",
			"cs02|人民北路|人民北路二段|金牛区|30.6932|104.0785|S",
			"cs03|文殊院|人民中路三段|青羊区|30.6814|104.0795|S",
			"cs04|骡马市|人民中路二段|青羊区|30.6735|104.0792|S",
			"cs05|天府广场|人民南路一段|青羊区|30.6636|104.0730|S",
			"cs06|锦江宾馆|人民南路二段|武侯区|30.6542|104.0767|S",
			"cs07|华西坝|人民南路三段|武侯区|30.6480|104.0772|S",
			"cs08|省体育馆|人民南路四段|武侯区|30.6402|104.0777|S",
			"cs09|倪家桥|人民南路四段|武侯区|30.6328|104.0781|S",
			"cs10|桐梓林|人民南路四段|武侯区|30.6252|104.0785|S",
			"cs11|火车南站|人民南路四段|武侯区|30.6142|104.0788|S",
			"cb01|火车北站|二环路北二段|金牛区|30.7018|104.0810|B",
			"cb02|骡马市|人民中路二段|青羊区|30.6730|104.0800|B",
			"cb03|春熙路|东大街|锦江区|30.6600|104.0880|B",
			"cb04|东门大桥|东大街下东大街段|锦江区|30.6565|104.0955|B",
			"cb05|牛市口|东大街牛市口段|锦江区|30.6500|104.1120|B",
			"cb06|成都东站|邛崃山路|成华区|30.6345|104.1460|B"},
		{"", "北京市",
			"bj01|天安门|东长安街|东城区|39.9151|116.4040|P",
			"bj02|故宫博物院|景山前街4号|东城区|39.9228|116.4034|P",
			"bj03|王府井|王府井大街|东城区|39.9208|116.4175|P",
			"bj04|北京站|毛家湾胡同甲13号|东城区|39.9093|116.4335|P",
			"bj05|北京西站|莲花池东路118号|丰台区|39.9012|116.3286|P",
			"bj06|北京大学|颐和园路5号|海淀区|39.9990|116.3121|P",
			"bj07|清华大学|双清路30号|海淀区|40.0064|116.3326|P",
			"bj08|颐和园|新建宫门路19号|海淀区|40.0062|116.2820|P",
			"bj09|国家体育场(鸟巢)|国家体育场南路1号|朝阳区|39.9993|116.4031|P",
			"bj10|北京首都国际机场|机场路|顺义区|40.0861|116.6096|P",
			"bj11|中关村|中关村大街|海淀区|39.9903|116.3140|P",
			"bj12|国贸商城|建国门外大街1号|朝阳区|39.9149|116.4666|P",
			"bj13|北京协和医院|帅府园1号|东城区|39.9186|116.4230|P",
			"bs01|西单|西长安街|西城区|39.9139|116.3805|S",
			"bs02|天安门西|西长安街|西城区|39.9138|116.3980|S",
			"bs03|天安门东|东长安街|东城区|39.9141|116.4077|S",
			"bs04|王府井|东长安街|东城区|39.9142|116.4180|S",
			"bs05|东单|东长安街|东城区|39.9145|116.4261|S",
			"bs06|建国门|建国门内大街|东城区|39.9147|116.4395|S",
			"bs07|永安里|建国门外大街|朝阳区|39.9145|116.4525|S",
			"bs08|国贸|建国门外大街|朝阳区|39.9148|116.4640|S",
			"bb01|西单路口东|西长安街|西城区|39.9133|116.3830|B",
			"bb02|天安门西|西长安街|西城区|39.9132|116.3975|B",
			"bb03|天安门东|东长安街|东城区|39.9134|116.4085|B",
			"bb04|东单路口西|东长安街|东城区|39.9137|116.4240|B",
			"bb05|北京站口东|建国门内大街|东城区|39.9137|116.4350|B",
			"bb06|大北窑西|建国门外大街|朝阳区|39.9140|116.4610|B"},
		{"", "上海市",
			"sh01|外滩|中山东一路|黄浦区|31.2463|121.4970|P",
			"sh02|东方明珠|世纪大道1号|浦东新区|31.2455|121.5064|P",
			"sh03|人民广场|人民大道|黄浦区|31.2380|121.4818|P",
			"sh04|上海虹桥站|申贵路1500号|闵行区|31.2006|121.3275|P"}};

	// uid|name|type (L bus line, M subway line)|first|last|station uids
	private static final String[] LINES = {
		"cl01|地铁1号线(火车北站-火车南站)|M|06:30|23:00|cs01,cs02,cs03,cs04,cs05,cs06,cs07,cs08,cs09,cs10,cs11",
		"cl02|1路(火车北站-成都东站)|L|06:00|22:30|cb01,cb02,cb03,cb04,cb05,cb06",
		"bl01|地铁1号线(西单-国贸)|M|05:10|23:15|bs01,bs02,bs03,bs04,bs05,bs06,bs07,bs08",
		"bl02|1路(西单路口东-大北窑西)|L|05:00|23:00|bb01,bb02,bb03,bb04,bb05,bb06"};

	private static final Map<String, Place> BY_UID = new LinkedHashMap<String, Place>();

	static {
		for (String[] city : PLACES) {
			for (int i = 2; i < city.length; i++) {
				String[] f = city[i].split("\\|");
				String type = f[6];
				add(new Place(f[0], f[1], city[0] + city[1] + f[3] + f[2], city[1], f[3],
						new LatLng(Double.parseDouble(f[4]), Double.parseDouble(f[5])),
						"P".equals(type) ? PoiInfo.POITYPE.POINT : "B".equals(type)
								? PoiInfo.POITYPE.BUS_STATION : PoiInfo.POITYPE.SUBWAY_STATION));
			}
		}
		for (String row : LINES) {
			String[] f = row.split("\\|");
			String[] ids = f[5].split(",");
			Place first = BY_UID.get(ids[0]);
			Place line = new Place(f[0], f[1], first.name + "-" + BY_UID.get(ids[ids.length - 1]).name,
					first.city, first.district, first.location,
					"L".equals(f[2]) ? PoiInfo.POITYPE.BUS_LINE : PoiInfo.POITYPE.SUBWAY_LINE);
			line.startTime = f[3];
			line.endTime = f[4];
			for (String id : ids) {
				line.stations.add(BY_UID.get(id));
			}
			add(line);
		}
	}

	private static void add(Place place) {
		BY_UID.put(place.uid, place);
	}

	private PlaceList() {
	}

	public static List<Place> all() {
		return new ArrayList<Place>(BY_UID.values());
	}

	/** The place or line with this uid, or null. */
	public static Place byUid(String uid) {
		return uid == null ? null : BY_UID.get(uid);
	}

	/** True when the two city names name one city ("成都" and "成都市"); an empty city matches all. */
	public static boolean sameCity(String city, String other) {
		if (city == null || city.trim().length() == 0 || other == null) {
			return true;
		}
		return strip(city).equals(strip(other));
	}

	private static String strip(String city) {
		city = city.trim();
		return city.endsWith("市") ? city.substring(0, city.length() - 1) : city;
	}

	/** Places and lines of the city whose name or address holds the keyword, in list order. */
	public static List<Place> search(String city, String keyword) {
		String key = keyword == null ? "" : keyword.trim().toLowerCase();
		List<Place> found = new ArrayList<Place>();
		for (Place place : BY_UID.values()) {
			if (sameCity(city, place.city) && (place.name.toLowerCase().contains(key)
					|| place.address.toLowerCase().contains(key))) {
				found.add(place);
			}
		}
		return found;
	}

	/** Places (no lines) within radius metres of the point, nearest first. */
	public static List<Place> nearby(final LatLng point, double radius) {
		List<Place> found = new ArrayList<Place>();
		for (Place place : BY_UID.values()) {
			if (place.stations.isEmpty() && DistanceUtil.getDistance(point, place.location) <= radius) {
				found.add(place);
			}
		}
		Collections.sort(found, new Comparator<Place>() {
			@Override
			public int compare(Place a, Place b) {
				return Double.compare(DistanceUtil.getDistance(point, a.location),
						DistanceUtil.getDistance(point, b.location));
			}
		});
		return found;
	}

	/** The place (no line) nearest to the point, or null without a point. */
	public static Place nearest(LatLng point) {
		List<Place> found = point == null ? new ArrayList<Place>() : nearby(point, Double.MAX_VALUE);
		return found.isEmpty() ? null : found.get(0);
	}
}

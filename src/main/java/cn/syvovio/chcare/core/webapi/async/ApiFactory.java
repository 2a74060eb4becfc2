package cn.syvovio.chcare.core.webapi.async;

import cn.syvovio.chcare.core.webapi.AccountWebApi;
import cn.syvovio.chcare.core.webapi.AppManagerWebApi;
import cn.syvovio.chcare.core.webapi.DiaryWebApi;
import cn.syvovio.chcare.core.webapi.FamilyWebApi;
import cn.syvovio.chcare.core.webapi.FuncPhoneWebApi;
import cn.syvovio.chcare.core.webapi.LocationWebApi;
import cn.syvovio.chcare.core.webapi.OfflineMessageWebApi;
import cn.syvovio.chcare.core.webapi.WebApiBase;

import java.util.EnumMap;
import java.util.Map;

/**
 * The one source of web API clients: one instance per server type, built on first use.
 */
public final class ApiFactory {

	public enum ServerType {
		CHCARE_ACCOUNT_SERVER,
		CHCARE_FAMILY_SERVER,
		CHCARE_FAMILYDIARY_SERVER,
		CHCARE_LOCATION_SERVER,
		CHCARE_FUNCPHONE_SERVER,
		CHCARE_CHCAREAPPMANAGERAPI_SERVER,
		CHCARE_OFFLINEMESSAGE_SERVER,
		CHCARE_PHOTOWALL_SERVER
	}

	private static final ApiFactory INSTANCE = new ApiFactory();

	private final Map<ServerType, WebApiBase> apis = new EnumMap<ServerType, WebApiBase>(ServerType.class);

	private ApiFactory() {
	}

	public static ApiFactory getInstance() {
		return INSTANCE;
	}

	public synchronized WebApiBase getApi(ServerType type) {
		WebApiBase api = apis.get(type);
		if (api == null) {
			api = create(type);
			apis.put(type, api);
		}
		return api;
	}

	private static WebApiBase create(ServerType type) {
		switch (type) {
		case CHCARE_ACCOUNT_SERVER:
			return new AccountWebApi();
		case CHCARE_FAMILY_SERVER:
			return new FamilyWebApi();
		case CHCARE_FAMILYDIARY_SERVER:
			return new DiaryWebApi();
		case CHCARE_LOCATION_SERVER:
			return new LocationWebApi();
		case CHCARE_FUNCPHONE_SERVER:
			return new FuncPhoneWebApi();
		case CHCARE_CHCAREAPPMANAGERAPI_SERVER:
			return new AppManagerWebApi();
		case CHCARE_OFFLINEMESSAGE_SERVER:
			return new OfflineMessageWebApi();
		default:
			return new PhotoWallApi();
		}
	}
}

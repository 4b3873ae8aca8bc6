package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.ProtocolEnum;

/**
 * Event codes: 0 is the default and 100 to 123 are events. UNRECOGNIZED (-1) has no wire value.
 */
public enum EventType implements ProtocolEnum {
	/**
	 * <code>REPORT_ACTION_UN = 0;</code>
	 */
	REPORT_ACTION_UN(0),
	/**
	 * <code>INIT = 100;</code>
	 */
	INIT(100),
	/**
	 * <code>CONFIG = 101;</code>
	 */
	CONFIG(101),
	/**
	 * <code>AD_REQUEST = 102;</code>
	 */
	AD_REQUEST(102),
	/**
	 * <code>VAST_LOAD = 103;</code>
	 */
	VAST_LOAD(103),
	/**
	 * <code>CREATIVE_DOWNLOAD = 104;</code>
	 */
	CREATIVE_DOWNLOAD(104),
	/**
	 * <code>AD_RESPONSE_CALLBACK = 105;</code>
	 */
	AD_RESPONSE_CALLBACK(105),
	/**
	 * <code>SHOW_EVENT = 106;</code>
	 */
	SHOW_EVENT(106),
	/**
	 * <code>MEDIA_PLAYER = 107;</code>
	 */
	MEDIA_PLAYER(107),
	/**
	 * <code>IMPRESSION = 108;</code>
	 */
	IMPRESSION(108),
	/**
	 * <code>VIEWABLE_IMPRESSION = 109;</code>
	 */
	VIEWABLE_IMPRESSION(109),
	/**
	 * <code>IMP_TRACK = 110;</code>
	 */
	IMP_TRACK(110),
	/**
	 * <code>VIDEO_PLAY = 111;</code>
	 */
	VIDEO_PLAY(111),
	/**
	 * <code>CLICK = 112;</code>
	 */
	CLICK(112),
	/**
	 * <code>CLICK_TRACK = 113;</code>
	 */
	CLICK_TRACK(113),
	/**
	 * <code>ERROR = 114;</code>
	 */
	ERROR(114),
	/**
	 * <code>WEBVIEW_OPEN = 115;</code>
	 */
	WEBVIEW_OPEN(115),
	/**
	 * <code>WEBVIEW_CLOSE = 116;</code>
	 */
	WEBVIEW_CLOSE(116),
	/**
	 * <code>APPSTORE = 117;</code>
	 */
	APPSTORE(117),
	/**
	 * <code>COMPANION_CREATIVE_DOWNLOAD = 118;</code>
	 */
	COMPANION_CREATIVE_DOWNLOAD(118),
	/**
	 * <code>AD_REWARD = 119;</code>
	 */
	AD_REWARD(119),
	/**
	 * <code>BANNER_LOAD = 120;</code>
	 */
	BANNER_LOAD(120),

	/**
	 * <code>EVENT= 121;</code>
	 */
	EVENT(121),

	SKOVERLAY(122),

	AUCTION(123),

	UNRECOGNIZED(-1);

	static {
		values();
	}

	/**
	 * @param value The numeric wire value of the corresponding enum entry.
	 */
	EventType(int value) {
		this.number = value;
	}

	/**
	 * @param value The numeric wire value of the corresponding enum entry.
	 * @return The enum associated with the given numeric wire value.
	 */
	public static EventType forNumber(int value) {
		// Returns null for any number not listed, -1 included, and never returns UNRECOGNIZED. A
		// new entry needs a new case here. The order of the cases does not matter.
		switch (value) {
		case 0:
			return REPORT_ACTION_UN;
		case 100:
			return INIT;
		case 101:
			return CONFIG;
		case 102:
			return AD_REQUEST;
		case 103:
			return VAST_LOAD;
		case 104:
			return CREATIVE_DOWNLOAD;
		case 105:
			return AD_RESPONSE_CALLBACK;
		case 106:
			return SHOW_EVENT;
		case 107:
			return MEDIA_PLAYER;
		case 108:
			return IMPRESSION;
		case 109:
			return VIEWABLE_IMPRESSION;
		case 110:
			return IMP_TRACK;
		case 111:
			return VIDEO_PLAY;
		case 112:
			return CLICK;
		case 113:
			return CLICK_TRACK;
		case 114:
			return ERROR;
		case 115:
			return WEBVIEW_OPEN;
		case 116:
			return WEBVIEW_CLOSE;
		case 117:
			return APPSTORE;
		case 118:
			return COMPANION_CREATIVE_DOWNLOAD;
		case 119:
			return AD_REWARD;
		case 120:
			return BANNER_LOAD;
		case 121:
			return EVENT;
		case 123:
			return AUCTION;
		case 122:
			return SKOVERLAY;
		default:
			return null;
		}
	}

	public final int getNumber() {
		// UNRECOGNIZED has no number that can be sent, so asking for one throws.
		if (this == UNRECOGNIZED) {
			throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
		}
		return number;
	}

	public final int number;
}

/*
 * Provides static helpers that turn the current family's rooms and floors into display names,
 * icons and counts, and that fetch, filter and order device lists for a room or a set of rooms.
 * The name helpers build on the family's default room and floor from the DAOs. When the family has
 * more than one floor, they prefix the floor name. The device helpers share one pipeline: query
 * DeviceDao2, drop devices with filterDevices or filterDevicesOfRooms, optionally append groups
 * converted to devices, then sort with DeviceListUtil. Several methods edit the list passed in and
 * return that same list, so callers should not pass a list they still need unchanged.
 */
package com.zenlavex.homemate.roomfloor.util;

import app.devicestatus.FloorComparator;
import app.devicestatus.RoomSequenceComparator;
import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceGroupDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.FloorDao;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.device.light.LightDeviceUtil;
import com.zenlavex.homemate.device.light.LightHelper;
import com.zenlavex.homemate.group.GroupUtils;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.roomfloor.manager.RoomManagerDao;
import com.zenlavex.homemate.roomfloor.widget.dragdropgridview.RoomItemTip;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.DeviceListUtil;
import com.zenlavex.homemate.util.DeviceTypeUtil;
import com.zenlavex.homemate.util.RoomUtil;
import com.zenlavex.homemate.util.StringUtil2;
import crypto.LocaleUtil;
import h5.ActionQuery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * 户型、房间相关的工具类
 */
public class FloorRoomUtil {


    // ============ 房间相关 ============

    /**
     * 获取家庭的默认房间
     *
     * @param familyId 家庭ID
     * @return 房间对象，不存在返回null
     */
    public static Room getRoomById(String familyId) {
        // Although the parameter is a family id, this only delegates to RoomDao.getDefaultRoom, so
        // the result is the family's default room. The naming and sorting helpers below use it as
        // their fallback room.
        return RoomDao.getInstance().getDefaultRoom(familyId);
    }

    /**
     * 获取家庭的默认房间ID
     *
     * @param familyId 家庭ID
     * @return 默认房间ID，不存在返回null
     */
    public static String getRoomIdOrNull(String familyId) {
        // A missing default room yields null rather than an empty string.
        // sortDevicesByRoomAndFloor passes this value straight into RoomDao.getRoom.
        Room room = getRoomById(familyId);
        if (room != null) {
            return room.getRoomId();
        }
        return null;
    }

    /**
     * 获取家庭的默认楼层
     *
     * @param familyId 家庭ID
     * @return 楼层对象
     */
    public static Floor getDefaultFloor(String familyId) {
        // Gives the family's default floor. getFloorAndRoomName, getFloorNameOfRoom and
        // getRoomFullName use it when they need a floor name.
        return FloorDao.getInstance().getDefaultFloor(familyId);
    }

    /**
     * 判断房间是否已修改
     *
     * @param room 待判断的房间对象
     * @return true表示已修改，false表示未修改
     */
    public static boolean isRoomModified(Room room) {
        // A null room counts as unmodified, so callers can pass an unchecked value.
        if (room == null) {
            return false;
        }
        // The check compares against the stored copy with the same id. A room with no stored
        // record returns false, so a room not yet saved never counts as modified.
        Room storedRoom = RoomDao.getInstance().getRoom(room.getRoomId());
        if (storedRoom != null) {
            //名称、图标、所属户型是否修改过
            if (!storedRoom.getRoomName().equals(room.getRoomName())
                    || !storedRoom.getFloorId().equals(room.getFloorId())
                    || storedRoom.getRoomType() != room.getRoomType()) {
                // Any one of name, floor id or room type differing is enough. The image URL is not
                // part of this check, unlike in isRoomNameOrImageChanged.
                return true;
            }
        }
        return false;
    }

    /**
     * 判断房间名称或图片是否被修改
     *
     * @param room 待判断的房间对象
     * @return true表示名称或图片已修改，false表示未修改
     */
    public static boolean isRoomNameOrImageChanged(Room room) {
        if (room == null) {
            return false;
        }
        // The same stored-copy lookup as isRoomModified. A room with no stored record again
        // returns false.
        Room storedRoom = RoomDao.getInstance().getRoom(room.getRoomId());
        if (storedRoom != null) {
            if (!storedRoom.getRoomName().equals(room.getRoomName())) {
                return true;
            }
            // The image comparison handles null on either side. Stored "a" against new "b" or null
            // is changed. Stored null against new "b" is changed. Both null is unchanged.
            if ((storedRoom.getImgUrl() != null && !storedRoom.getImgUrl().equals(room.getImgUrl()))
                    || (storedRoom.getImgUrl() == null && room.getImgUrl() != null)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 创建"全屋"房间对象
     *
     * @param familyId        家庭ID
     * @param currentImageType 当前图片类型
     * @return 全屋房间对象
     */
    public static Room createWholeHouseRoom(String familyId, RoomImageUtil.ImageType currentImageType) {
        Room room = new Room();
        // The id is a fixed literal and is not a stored room, so RoomDao lookups by this id are
        // not expected to find it.
        room.setRoomId("WholeHouseRoomId");
        room.setDefaultRoom(false);
        room.setRoomName(ViHomeProApp.getAppContext().getString(R.string.whole_house));
        // Type 14 is the same value that getRoomIcon maps to the icon_other pair.
        room.setRoomType(14);
        // The default image value comes from RoomImageUtil for the family. It is kept as-is unless
        // the caller is in ROOM_BG mode.
        room.setImgUrl(RoomImageUtil.getWholeHouseRoomId(familyId));

        // 根据当前图片模式调整图片URL
        if (currentImageType == RoomImageUtil.ImageType.ROOM_BG) {
            // In ROOM_BG mode, the value set just above is fed back into getRoomImagePath and
            // replaced by the resolved background path. The earlier setImgUrl call is therefore
            // needed as input here.
            room.setImgUrl(RoomImageUtil.getRoomImagePath(
                    ViHomeApplication.getContext(),
                    room.getRoomType(),
                    room.getImgUrl(),
                    RoomImageUtil.ImageType.ROOM_BG));
        }

        return room;
    }

    /**
     * 获取房间名称，如果是默认房间则返回默认房间的名称
     *
     * @param familyId  家庭ID
     * @param roomId    房间ID
     * @param roomName  房间名称
     * @return 房间名称
     */
    public static String getRoomNameOrDefault(String familyId, String roomId, String roomName) {
        Room defaultRoom = getRoomById(familyId);
        String roomNameResult = roomName;
        // The name is swapped only when roomId matches the default room's id. Example: default
        // room "d1" named "Living". Then ("f", "d1", "x") gives "Living", while ("f", "r2", "x")
        // keeps "x". An empty roomId or a missing default room keeps the given name.
        if (!StringUtil2.isEmpty(roomId) && defaultRoom != null && roomId.equals(defaultRoom.getRoomId())) {
            roomNameResult = defaultRoom.getRoomName();
        }
        return roomNameResult;
    }

    /**
     * 判断是否为添加房间按钮
     *
     * @param id 项目ID
     * @return true表示是添加房间按钮，false表示不是
     */
    public static boolean isAddRoomKey(String id) {
        // An empty or null id is rejected before the comparison.
        if (StringUtil2.isEmpty(id)) {
            return false;
        }
        // "is_add_room" is the same sentinel id that createAddRoomItem assigns, so the two must
        // stay in step.
        return "is_add_room".equals(id);
    }

    /**
     * 从名称映射中获取名称，不存在则返回默认名称
     *
     * @param defaultName  默认名称
     * @param id           ID
     * @param nameMap      名称映射表
     * @return 名称或默认值
     */
    public static String getNameOrDefault(String defaultName, String id, Map<String, String> nameMap) {
        String roomName = defaultName;
        // containsKey is used instead of a null check on get. A key mapped to null therefore
        // returns null, not the default name.
        if (nameMap.containsKey(id)) {
            roomName = nameMap.get(id);
        }
        return roomName;
    }

    /**
     * 获取房间显示名称（仅房间名）
     *
     * @param roomId   房间ID
     * @param familyId 家庭ID
     * @return 房间名称
     */
    public static String getRoomDisplayName(String roomId, String familyId) {
        // This localized default-room string is returned whenever no usable name is found below.
        String defaultRoomName = ViHomeApplication.getAppContext().getResources()
                .getString(R.string.floor_default_room);
        // When RoomUtil.isDeviceInRoom reports true, the room id itself is not looked up. The
        // family's default room name is used instead.
        boolean isDeviceInRoom = RoomUtil.isDeviceInRoom(roomId, familyId);
        if (isDeviceInRoom) {
            Room defaultRoom = getRoomById(familyId);
            if (defaultRoom != null) {
                return defaultRoom.getRoomName();
            }
            // A missing default room is only logged. Control then falls through to return the
            // default-room string.
            MyLogger.llog().e("getFloorNameAndRoomName() defaultRoom is null ~");
        } else {
            // The DAO returns a [floorName, roomName] pair. A null result or any other length
            // skips straight to the default string.
            String[] floorAndRoomName = RoomDao.getInstance().getFloorAndRoomNames(roomId, familyId);
            if (floorAndRoomName != null && floorAndRoomName.length == 2) {
                String floorName = floorAndRoomName[0];
                String roomName = floorAndRoomName[1];
                // If roomId is the default room, its stored name replaces the DAO's room name (see
                // getRoomNameOrDefault).
                roomName = getRoomNameOrDefault(familyId, roomId, roomName);
                MyLogger.llog().d("getFloorNameAndRoomName()->floorName:" + floorName + ",roomName:" + roomName);
                // An empty name falls back to the default string, so the result is never empty
                // unless that resource is empty.
                if (!StringUtil2.isEmpty(roomName)) {
                    return roomName;
                }
            }
        }
        return defaultRoomName;
    }

    /**
     * 获取家庭默认楼层和默认房间的名称（多楼层时带楼层名）
     *
     * @param familyId 家庭ID
     * @return 楼层及房间名称
     */
    public static String getFloorAndRoomName(String familyId) {
        String defaultRoomName = ViHomeApplication.getAppContext().getResources()
                .getString(R.string.floor_default_room);
        StringBuffer buffer = new StringBuffer();
        // The floor prefix is added only when the family has more than one floor. Example: two
        // floors with default floor "1F" and default room "Hall" gives "1F Hall". A single floor
        // gives just "Hall".
        if (FloorDao.getInstance().countByFamilyId(familyId) > 1) {
            Floor floor = getDefaultFloor(familyId);
            if (floor != null) {
                buffer.append(floor.getFloorName());
                buffer.append(" ");
            }
        }
        // If the floor was found but the room was not, the buffer holds the floor name followed by
        // a trailing space.
        Room room = getRoomById(familyId);
        if (room != null) {
            buffer.append(room.getRoomName());
        }
        // Only when neither a floor prefix nor a room name was appended does the localized
        // default-room string get returned.
        if (buffer.length() > 0) {
            return buffer.toString();
        }
        return defaultRoomName;
    }

    /**
     * 获取房间所在楼层的名称，只有一个楼层时返回空字符串
     *
     * @param roomId   房间ID
     * @param familyId 家庭ID
     * @return 楼层名称
     */
    public static String getFloorNameOfRoom(String roomId, String familyId) {
        // When isDeviceInRoom is true, the default floor is used, but only in a multi-floor
        // family.
        if (RoomUtil.isDeviceInRoom(roomId, familyId)) {
            Floor defaultFloor = getDefaultFloor(familyId);
            List<Floor> floors = FloorDao.getInstance().getFloorsByFamilyId(familyId);
            if (floors != null && floors.size() > 1 && defaultFloor != null) {
                return defaultFloor.getFloorName();
            }
            // This is reached for a single-floor family or a missing default floor. After logging,
            // the method falls through to the id-based lookup below rather than returning.
            MyLogger.llog().e("getFloorNameAndRoomName()  room init is error ~");
        }
        // Same [floorName, roomName] pair lookup as in getRoomDisplayName. Only the floor name is
        // used here.
        String[] floorAndRoomName = RoomDao.getInstance().getFloorAndRoomNames(roomId, familyId);
        if (floorAndRoomName != null && floorAndRoomName.length == 2) {
            String floorName = floorAndRoomName[0];
            List<Floor> floors = FloorDao.getInstance().getFloorsByFamilyId(familyId);
            // A single-floor family always gets "" so that callers can omit the floor. Multi-floor
            // families get the stored floor name, or "" if it is empty.
            if (floors != null && floors.size() > 1) {
                if (StringUtil2.isEmpty(floorName)) {
                    return "";
                }
                return floorName;
            }
        }
        return "";
    }

    /**
     * 获取房间完整名称（多楼层时为"楼层名 房间名"）
     *
     * @param roomId   房间ID
     * @param familyId 家庭ID
     * @return 房间完整名称
     */
    public static String getRoomFullName(String roomId, String familyId) {
        // The fallback is computed up front from the default floor and room. In a multi-floor
        // family it may already carry a floor prefix, e.g. "1F Hall".
        String defaultName = getFloorAndRoomName(familyId);
        if (RoomUtil.isDeviceInRoom(roomId, familyId)) {
            Room defaultRoom = getRoomById(familyId);
            Floor defaultFloor = getDefaultFloor(familyId);
            // If the family has no default floor, the default room's own floor stands in for it.
            if (defaultFloor == null && defaultRoom != null) {
                defaultFloor = FloorDao.getInstance().findByFloorId(defaultRoom.getFloorId());
            }
            if (defaultRoom != null) {
                // Here defaultName is replaced by the bare default room name, so the floor prefix
                // added below is not doubled.
                defaultName = defaultRoom.getRoomName();
            } else {
                MyLogger.llog().e("getFloorNameAndRoomName() defaultRoom is null ~");
            }
            if (defaultFloor == null) {
                MyLogger.llog().e("getFloorNameAndRoomName()  defaultFloor is null ~");
            }
            List<Floor> floors = FloorDao.getInstance().getFloorsByFamilyId(familyId);
            if (floors != null && floors.size() > 1 && defaultFloor != null) {
                // Example: three floors, default floor "2F", default room "Study" gives "2F
                // Study".
                return defaultFloor.getFloorName() + " " + defaultName;
            }
            MyLogger.llog().e("getFloorNameAndRoomName()  room init is error ~");
            // A single floor or a missing floor returns the room name alone, or the
            // getFloorAndRoomName fallback if the default room was also missing.
            return defaultName;
        }
        String[] floorAndRoomName = RoomDao.getInstance().getFloorAndRoomNames(roomId, familyId);
        if (floorAndRoomName != null && floorAndRoomName.length == 2) {
            String floorName = floorAndRoomName[0];
            // The DAO room name is replaced by the default room's name when roomId is the default
            // room.
            String roomName = getRoomNameOrDefault(familyId, roomId, floorAndRoomName[1]);
            MyLogger.llog().d("getFloorNameAndRoomName()->floorName:" + floorName + ",roomName:" + roomName);
            List<Floor> floors = FloorDao.getInstance().getFloorsByFamilyId(familyId);
            if (floors != null && floors.size() > 1) {
                // Multi-floor cases: ("3F", "Bath") gives "3F Bath". ("3F", "") gives "3F " plus
                // defaultName. ("", "") gives defaultName. ("", "Bath") falls through to "Bath".
                if (!StringUtil2.isEmpty(floorName)) {
                    if (!StringUtil2.isEmpty(roomName)) {
                        return floorName + " " + roomName;
                    }
                    return floorName + " " + defaultName;
                }
                if (StringUtil2.isEmpty(roomName)) {
                    return defaultName;
                }
            } else if (StringUtil2.isEmpty(roomName)) {
                return defaultName;
            }
            return roomName;
        }
        // A null or wrong-length pair gives the up-front fallback from getFloorAndRoomName.
        return defaultName;
    }

    /**
     * 创建"添加房间"按钮项
     *
     * @return 添加房间按钮对象
     */
    public static RoomItemTip createAddRoomItem() {
        RoomItemTip addRoomItem = new RoomItemTip();
        // The id must match the literal checked by isAddRoomKey so that grid code can tell this
        // item apart from real rooms.
        addRoomItem.setId("is_add_room");
        addRoomItem.setRoomItemName(ViHomeApplication.getContext().getString(R.string.floor_add_room));
        // The delete icon is hidden because this item stands for an action, not a room that can be
        // removed.
        addRoomItem.setShouldHideDeleteIcon(true);
        return addRoomItem;
    }

    /**
     * 判断楼层列表中是否包含指定楼层ID
     *
     * @param floors  楼层列表
     * @param floorId 楼层ID
     * @return true表示包含
     */
    public static boolean containsFloorId(List<Floor> floors, String floorId) {
        // A null or empty list returns false without iterating.
        if (floors != null && !floors.isEmpty()) {
            for (Floor floor : floors) {
                if (floor != null) {
                    String id = floor.getFloorId();
                    // Null floors and floors with an empty id are skipped. A null floorId never
                    // matches because equals(null) is false.
                    if (!StringUtil2.isEmpty(id) && id.equals(floorId)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 将数字转换为中文数字文字（用于楼层名称）
     *
     * @param number 数字
     * @return 中文数字文字
     */
    public static String numberToChinese(int number) {
        // Digit strings come from resources, so the output depends on the current app language.
        // digits[d] is the word for digit d.
        Context context = ViHomeProApp.getContext();
        String[] digits = {context.getResources().getString(R.string.zero), context.getResources().getString(R.string.one),
                context.getResources().getString(R.string.two), context.getResources().getString(R.string.three),
                context.getResources().getString(R.string.four), context.getResources().getString(R.string.five),
                context.getResources().getString(R.string.six), context.getResources().getString(R.string.seven),
                context.getResources().getString(R.string.eight), context.getResources().getString(R.string.nine)};
        // In foreign-language mode, digits one to nine get a trailing "." while zero stays bare.
        // The zero check below therefore still matches zero parts in either mode.
        if (CommonUtil2.isForeignLanguage()) {
            digits = new String[]{context.getResources().getString(R.string.zero),
                    context.getResources().getString(R.string.one) + ".",
                    context.getResources().getString(R.string.two) + ".",
                    context.getResources().getString(R.string.three) + ".",
                    context.getResources().getString(R.string.four) + ".",
                    context.getResources().getString(R.string.five) + ".",
                    context.getResources().getString(R.string.six) + ".",
                    context.getResources().getString(R.string.seven) + ".",
                    context.getResources().getString(R.string.eight) + ".",
                    context.getResources().getString(R.string.nine) + "."};
        }
        // Unit strings are indexed by digit position minus one. A digit at position i (0 = ones)
        // gets units[i - 1], so positions one to five are covered.
        String[] units = {"\u5341", "\u767e", "\u5343", "\u4e07", "\u5341\u4e07"};
        // The decimal length decides how many positions are built. Example: 105 has length 3,
        // giving parts[0..2].
        int length = String.valueOf(number).length();
        String[] parts = new String[length];
        for (int i = 0; i < length; i++) {
            // Digits are peeled from the lowest position upward. parts[i] ends up holding the text
            // for position i.
            int digit = number % 10;
            number /= 10;
            parts[i] = "";
            parts[i] = parts[i] + digits[digit];
            // Zero digits and the ones digit get no unit. A zero part is exactly the zero string,
            // which the join loop relies on.
            if (digit != 0 && i > 0) {
                // 最高位为1的十位、十万位省略"一"
                if (digit == 1 && i == length - 1 && (i == 1 || i == 5)) {
                    // Only the highest digit, when it is 1 at position one or five, drops the
                    // digit word and keeps the bare unit. Example: 10 gives parts[1] = units[0]
                    // and parts[0] = zero.
                    parts[i] = "" + units[i - 1];
                } else {
                    parts[i] = parts[i] + units[i - 1];
                }
            }
        }
        StringBuilder builder = new StringBuilder();
        // Acts as a flag: a run of zero parts is collapsed into one zero word, emitted only if a
        // non-zero part follows.
        int hasZero = 0;
        // The join runs from the highest position down. Example: 105 gives parts[2] =
        // one+units[1]. Then parts[1] = zero sets the flag, and parts[0] = five emits zero then
        // five. The result is one+units[1]+zero+five.
        for (int i = length - 1; i >= 0; i--) {
            if (parts[i].equals(context.getResources().getString(R.string.zero))) {
                hasZero = 1;
            } else {
                if (hasZero != 0) {
                    // Trailing zeros never reach this line because the loop ends with the flag
                    // still set. So 10 gives units[0] alone, and 0 gives an empty string.
                    builder.append(context.getResources().getString(R.string.zero));
                    hasZero = 0;
                }
                builder.append(parts[i]);
            }
        }
        return builder.toString();
    }

    /**
     * 根据楼层序号生成楼层名称
     *
     * @param number 楼层序号
     * @return 楼层名称
     */
    public static String getFloorNameByNumber(int number) {
        String numberText = numberToChinese(number);
        // When the current locale is supported, the floor pattern is formatted with it. Otherwise
        // the English locale is used for formatting.
        if (LocaleUtil.isLocaleSupported(ViHomeApplication.getContext())) {
            // The pattern receives the converted number text. Example: 3 gives digits[3], or
            // digits[3] + "." in foreign mode, inserted into floor_floor_name_pattern.
            return String.format(LocaleUtil.CURRENT_LOCALE, ViHomeProApp.getContext().getString(R.string.floor_floor_name_pattern), numberText);
        }
        return String.format(Locale.ENGLISH, ViHomeProApp.getContext().getString(R.string.floor_floor_name_pattern), numberText);
    }

    /**
     * 从房间ID列表中移除需排除的房间ID
     *
     * @param roomIds         房间ID列表
     * @param excludedRoomIds 需排除的房间ID
     * @return 移除后的房间ID列表
     */
    public static List<String> removeExcludedRoomIds(List<String> roomIds, ArrayList<String> excludedRoomIds) {
        // The given list is edited in place and returned, so the caller's list loses the excluded
        // ids too.
        if (roomIds != null && roomIds.size() > 0) {
            for (int i = 0; i < roomIds.size(); i++) {
                String roomId = roomIds.get(i);
                if (excludedRoomIds != null && !StringUtil2.isEmpty(roomId) && excludedRoomIds.contains(roomId)) {
                    // remove(Object) drops the first match. Any earlier equal id was already
                    // removed in a previous step, so that first match is the element at i.
                    roomIds.remove(roomId);
                    // Stepping i back one makes the loop re-read the element that shifted into
                    // slot i. Without it, consecutive excluded ids would be skipped.
                    i--;
                }
            }
        }
        return roomIds;
    }

    /**
     * 统计房间内的设备数量
     *
     * @param familyId 家庭ID
     * @param roomId   房间ID
     * @return 设备数量
     */
    public static int getDeviceCountOfRoom(String familyId, String roomId) {
        // The room filter is a quoted SQL-style id list. For a room that isDeviceInRoom reports
        // true for, it is the family's set from RoomUtil.getQuotedRoomIds. Otherwise it is the
        // single id, e.g. "'r1'".
        String roomIds = RoomUtil.isDeviceInRoom(roomId, familyId) ? RoomUtil.getQuotedRoomIds(familyId) : "'" + roomId + "'";
        return DeviceDao2.getInstance().countDevicesInRooms(familyId, roomIds);
    }

    /**
     * 获取场景关联的房间名称映射
     *
     * @param scenes 场景列表
     * @return Map<场景房间ID, 房间名称>
     */
    public static Map<String, String> getSceneRoomNames(List<Scene> scenes) {
        Map<String, String> sceneRoomMap = new HashMap<>();

        // A null or empty list gives an empty, editable map rather than null.
        if (scenes == null || scenes.isEmpty()) {
            return sceneRoomMap;
        }

        for (Scene scene : scenes) {
            // Each distinct room id is resolved once. Later scenes in the same room reuse the
            // entry, saving repeated DAO lookups. A null room id is a valid HashMap key here.
            if (scene != null && !sceneRoomMap.containsKey(scene.getRoomId())) {
                // Names are always resolved against the current family, whatever family the scenes
                // came from.
                String roomName = getRoomFullName(scene.getRoomId(), FamilyHelper.getCurrentFamilyId());
                sceneRoomMap.put(scene.getRoomId(), roomName);
            }
        }

        return sceneRoomMap;
    }

    /**
     * 获取房间名称映射
     *
     * @param devices 设备列表
     * @return Map<房间ID, 房间名称>
     */
    public static Map<String, String> getRoomNamesForDevices(List<Device> devices) {
        Map<String, String> roomNameMap = new HashMap<>();

        if (devices == null || devices.isEmpty()) {
            return roomNameMap;
        }

        for (Device device : devices) {
            // Same once-per-room caching as getSceneRoomNames, keyed by device room id and
            // resolved in the current family.
            if (device != null && !roomNameMap.containsKey(device.getRoomId())) {
                String roomName = getRoomFullName(device.getRoomId(), FamilyHelper.getCurrentFamilyId());
                roomNameMap.put(device.getRoomId(), roomName);
            }
        }

        return roomNameMap;
    }

    /**
     * 获取指定家庭下的房间名称映射，家庭ID为空时使用当前家庭
     *
     * @param devices 设备列表
     * @param uid     家庭ID
     * @return Map<房间ID, 房间名称>
     */
    public static Map<String, String> getRoomNamesOfDevicesIn(List<Device> devices,String uid) {
        Map<String, String> roomNameMap = new HashMap<>();

        if (devices == null || devices.isEmpty()) {
            return roomNameMap;
        }

        for (Device device : devices) {
            if (device != null && !roomNameMap.containsKey(device.getRoomId())) {
                // An empty uid is replaced by the current family id on first use. Later iterations
                // then see a non-empty uid and keep it.
                if (android.text.TextUtils.isEmpty(uid)) {
                    uid = FamilyHelper.getCurrentFamilyId();
                }
                String roomName = getRoomFullName(device.getRoomId(), uid);
                roomNameMap.put(device.getRoomId(), roomName);
            }
        }

        return roomNameMap;
    }

    /**
     * 扁平化多个楼层的房间列表（获取所有楼层下的所有房间）
     *
     * @param floors 楼层列表
     * @return 所有楼层的房间列表
     */
    public static List<Room> getRoomsOfFloors(List<Floor> floors) {
        List<Room> totalRooms = new ArrayList<>();

        // A null or empty floor list gives an empty list.
        if (floors != null && floors.size() > 0) {
            for (Floor floor : floors) {
                // Floors with a null or empty id are skipped. Rooms are queried in the current
                // family, not in the floors' own family.
                if (floor != null && !StringUtil2.isEmpty(floor.getFloorId())) {
                    // 查询该楼层下的房间
                    List<Room> floorRooms = RoomManagerDao.getInstance().getFilteredRoomsOfFloor(
                            FamilyHelper.getCurrentFamilyId(),
                            floor.getFloorId()
                    );

                    // Within each floor, the default room is moved to the front. Floors keep the
                    // order of the input list.
                    floorRooms = RoomManagerDao.sortDefaultRoomFirst(floorRooms);

                    // A null result from the sort helper is skipped, so the combined list never
                    // contains nulls from this step.
                    if (floorRooms != null) {
                        totalRooms.addAll(floorRooms);
                    }
                }
            }
        }

        return totalRooms;
    }

    /**
     * 根据房间类型获取房间图标
     *
     * @param roomType 房间类型
     * @param checked  是否选中
     * @return 图标资源ID，未知类型返回0
     */
    public static int getRoomIcon(int roomType, boolean checked) {
        // 10000 is handled apart from the switch and selects the all-room icon pair. Types 0 to 14
        // each select a normal or checked drawable.
        if (roomType != 10000) {
            switch (roomType) {
                case 0:
                    if (checked) {
                        return R.drawable.icon_living_room_checked;
                    }
                    return R.drawable.icon_living_room_normal;
                case 1:
                    if (checked) {
                        return R.drawable.icon_the_master_bedroom_checked;
                    }
                    return R.drawable.icon_the_master_bedroom_normal;
                case 2:
                    if (checked) {
                        return R.drawable.icon_bedroom_checked;
                    }
                    return R.drawable.icon_bedroom_normal;
                case 3:
                    if (checked) {
                        return R.drawable.icon_dining_checked;
                    }
                    return R.drawable.icon_dining_normal;
                case 4:
                    if (checked) {
                        return R.drawable.icon_kitchen_checked;
                    }
                    return R.drawable.icon_kitchen_normal;
                case 5:
                    if (checked) {
                        return R.drawable.icon_toilet_checked;
                    }
                    return R.drawable.icon_toilet_normal;
                case 6:
                    if (checked) {
                        return R.drawable.icon_reading_room_checked;
                    }
                    return R.drawable.icon_reading_room_normal;
                case 7:
                    if (checked) {
                        return R.drawable.icon_children_checked;
                    }
                    return R.drawable.icon_children_normal;
                case 8:
                    if (checked) {
                        return R.drawable.icon_balcony_checked;
                    }
                    return R.drawable.icon_balcony_normal;
                case 9:
                    if (checked) {
                        return R.drawable.icon_corridor_checked;
                    }
                    return R.drawable.icon_corridor_normal;
                case 10:
                    if (checked) {
                        return R.drawable.icon_garden_checked;
                    }
                    return R.drawable.icon_garden_normal;
                case 11:
                    if (checked) {
                        return R.drawable.icon_cloakroom_checked;
                    }
                    return R.drawable.icon_cloakroom_normal;
                case 12:
                    if (checked) {
                        return R.drawable.icon_washing_room_checked;
                    }
                    return R.drawable.icon_washing_room_normal;
                case 13:
                    if (checked) {
                        return R.drawable.icon_garage_checked;
                    }
                    return R.drawable.icon_garage_normal;
                case 14:
                    if (checked) {
                        return R.drawable.icon_other_checked;
                    }
                    return R.drawable.icon_other_normal;
                default:
                    // Unknown types return 0, meaning no drawable resource. Callers should check
                    // for 0 before setting an image.
                    return 0;
            }
        }
        // 全部房间
        if (checked) {
            return R.drawable.icon_all_room_checked;
        }
        return R.drawable.icon_all_room_normal;
    }

    // ============ 设备过滤与查询 ============

    /**
     * 判断设备是否为未配网设备
     *
     * @param device 设备
     * @return true表示未配网，false表示已配网
     */
    public static boolean isDeviceUnconfigured(Device device) {
        // Only devices that ProductManager treats as config-status devices are checked. All others
        // are reported as configured.
        if (ProductManager.getInstance().isConfigStatusDevice(device)) {
            Action action = DeviceStatusDao.getInstance().getStatus(device);
            if (action != null) {
                int value3 = action.getValue3();
                int value4 = action.getValue4();
                // Both status values must be negative. A missing status record also yields false.
                return value3 < 0 && value4 < 0;
            }
        }
        return false;
    }

    /**
     * 判断设备是否在ID集合中
     *
     * @param ids    ID集合
     * @param device 设备
     * @return true表示设备ID在集合中
     */
    public static boolean isDeviceInIdSet(Set<String> ids, Device device) {
        // An empty or null id set, or a null device, gives false without a lookup.
        return CollectionUtils.isNotEmptyCollection(ids)
                && device != null
                && ids.contains(device.getDeviceId());
    }

    /**
     * 判断该户型是否为多楼层户型
     *
     * @param familyId 家庭ID
     * @return true表示该户型下有多个楼层
     */
    public static boolean isMultiRoomFloor(String familyId) {
        // Counts the family's floors. Exactly one or none counts as single-floor.
        return (FloorDao.getInstance().countByFamilyId(familyId) > 1);
    }

    /**
     * 判断设备是否为重复的重整设备
     * （设备类型为 151/513 且 Uid+ExtAddr 重复）
     *
     * @param device 设备
     * @return true表示该设备需过滤掉
     */
    public static boolean isDuplicateDevice(Device device) {
        // Only types 151 and 513 are checked. A device is a duplicate when more than one stored
        // record shares its uid and extAddr, e.g. two rows with the same pair.
        return (device.getDeviceType() == 151
                || device.getDeviceType() == 513)
                && DeviceDao2.getInstance()
                .queryByUidAndExtAddr(device.getUid(), device.getExtAddr()).size() > 1;
    }

    /**
     * 按楼层、房间顺序排列设备，无房间的设备排在最前
     *
     * @param devices 设备列表
     * @return 排序后的设备列表
     */
    public static List<Device> sortDevicesByRoomAndFloor(List<Device> devices, boolean... isExceptTempDevice) {
        // A null or empty list is returned as-is (possibly null). Otherwise a new list is built,
        // and duplicates are also removed from the caller's list.
        if (CollectionUtils.isNotEmptyCollection(devices)) {
            List<Device> geneericDevices = new ArrayList<>();
            RoomDao mRoomDao = RoomDao.getInstance();
            FloorDao mFloorDao = FloorDao.getInstance();
            // 排序后的房间集合
            List<Room> sortRoomList = new ArrayList<>();
            // 已加入的房间ID集合
            List<String> sortRoomIdList = new ArrayList<>();
            // 楼层集合
            List<Floor> floorList = new ArrayList<>();
            List<String> floorIdList = new ArrayList<>();
            // 未分组的设备
            List<Device> unGroupedDevices = new ArrayList<>();
            // 房间ID对应的设备
            Map<String, List<Device>> devicesOfRoomMap = new HashMap<>();
            // 待排序的楼层mapping房间
            Map<String, List<Room>> floorWithRoomMap = new HashMap<>();
            List<Device> duplicateDevices = new ArrayList<>();

            // In one pass, each device is bucketed by room. Floors and rooms are collected in
            // order of first appearance, then sorted afterwards.
            for (Device device : devices) {
                if (device == null) {
                    continue;
                }

                // 跳过重复的重整设备
                if ((device.getDeviceType() == 151
                        || device.getDeviceType() == 513)
                        && DeviceDao2.getInstance()
                        .queryByUidAndExtAddr(device.getUid(), device.getExtAddr()).size() > 1) {
                    duplicateDevices.add(device);
                    continue;
                }

                String roomId = device.getRoomId();
                // The current family is used for every device, so devices of other families are
                // resolved against the current one.
                String uid = FamilyHelper.getCurrentFamilyId();
                boolean isDeviceInRoom = RoomUtil.isDeviceInRoom(roomId, uid);
                // Devices that isDeviceInRoom reports true for are moved into the default room's
                // bucket. They then sort with that room.
                if (isDeviceInRoom) {
                    roomId = getRoomIdOrNull(uid);
                }
                // 判断设备是否在房间里面
                Room room = mRoomDao.getRoom(roomId);
                // A room id with no stored room sends the device to the ungrouped list, which is
                // placed ahead of all rooms.
                if (room != null) {
                    List<Device> floorDevices = devicesOfRoomMap.get(roomId);
                    if (floorDevices == null) {
                        floorDevices = new ArrayList<>();
                        devicesOfRoomMap.put(roomId, floorDevices);
                    }
                    floorDevices.add(device);
                    // The device is already in its room bucket before the floor lookup. If the
                    // floor then proves missing, it is also added to the ungrouped list.
                    Floor floor = mFloorDao.findByFloorId(room.getFloorId());
                    // 判断设备的房间是否存在楼层
                    if (floor != null) {
                        String floorId = floor.getFloorId();
                        // floorIdList guards against adding the same Floor twice, because Floor
                        // objects are compared by id, not by reference.
                        if (!floorIdList.contains(floorId)) {
                            floorIdList.add(floorId);
                            floorList.add(floor);
                        }
                        // 判断房间属于哪一个楼层
                        if (!sortRoomIdList.contains(roomId)) {
                            sortRoomIdList.add(roomId);
                            List<Room> sortRooms = floorWithRoomMap.get(floorId);
                            if (sortRooms == null) {
                                sortRooms = new ArrayList<>();
                                floorWithRoomMap.put(floorId, sortRooms);
                            }
                            sortRooms.add(room);
                        }
                    } else {
                        // A room whose floor cannot be found leaves its device among the ungrouped
                        // devices. That room never enters sortRoomList, so the device appears only
                        // once in the result.
                        unGroupedDevices.add(device);
                    }
                } else {
                    // 未设置房间的设备，后续排在前面
                    unGroupedDevices.add(device);
                }
            }
            // 剔除重复的重整设备
            devices.removeAll(duplicateDevices);

            // Ungrouped devices come first, ordered by sequence and type.
            if (!unGroupedDevices.isEmpty()) {
                unGroupedDevices = DeviceListUtil.sortDevicesBySequenceAndType(unGroupedDevices);
                geneericDevices.addAll(unGroupedDevices);
            }

            // 将楼层排序
            Collections.sort(floorList, new FloorComparator());
            // Floors are ordered by FloorComparator, then each floor's rooms by
            // RoomSequenceComparator. This gives one flat room order: floor 1 rooms, then floor 2
            // rooms, and so on.
            for (Floor floor : floorList) {
                List<Room> rooms = floorWithRoomMap.get(floor.getFloorId());
                if (!CollectionUtils.isEmptyCollection(rooms)) {
                    Collections.sort(rooms, new RoomSequenceComparator());
                    sortRoomList.addAll(rooms);
                }
            }
            // 遍历排序后的房间
            for (Room room : sortRoomList) {
                // Each room's devices are appended in that room order, each group sorted by
                // sequence and type. Example: ungrouped [u], 1F rooms [A, B], 2F [C] gives u, A's
                // devices, B's devices, C's devices.
                List<Device> repeatExceptTemp = devicesOfRoomMap.get(room.getRoomId());
                if (!CollectionUtils.isEmptyCollection(repeatExceptTemp)) {
                    List<Device> roomDevice = DeviceListUtil.sortDevicesBySequenceAndType(repeatExceptTemp);
                    geneericDevices.addAll(roomDevice);
                }
            }
            return geneericDevices;
        } else {
            return devices;
        }
    }

    /**
     * 筛选设备列表
     *
     * @param uid              家庭ID
     * @param roomId           房间ID
     * @param devices          待筛选的设备列表
     * @param typeList         需排除的设备类型集合
     * @param onlyShowControl  是否仅显示可控设备
     * @param excludeRemote    是否排除自带遥控器的设备
     * @param excludeGrouped   是否排除已分组设备
     * @param excludeWifi      是否过滤wifi及本地设备
     * @param onlyLight        是否只保留灯设备
     * @return 筛选后的设备列表
     */
    public static List<Device> filterDevices(String uid, String roomId, List<Device> devices, List<Integer> typeList,
                                             boolean onlyShowControl, boolean excludeRemote, boolean excludeGrouped,
                                             boolean excludeWifi, boolean onlyLight) {
        // The grouped-device id set is fetched once per call and reused for every device in the
        // excludeGrouped test.
        Set<String> deviceIds = LightHelper.getGroupedDeviceIdsByKey(uid, roomId, GroupUtils.getGroupTypesString(1));
        if (devices != null && devices.size() > 0) {
            for (int i = 0; i < devices.size(); i++) {
                Device device = devices.get(i);
                // && binds tighter than ||, so the null check guards only the typeList test. Any
                // one true condition removes the device, duplicates included.
                if (device != null && typeList != null && typeList.contains(device.getDeviceType())
                        || !ProductManager.isShowDevice(device, onlyShowControl)
                        || excludeRemote && ProductManager.getInstance().hasBuiltInRemote(device)
                        || excludeGrouped && isDeviceInIdSet(deviceIds, device)
                        || excludeWifi && device.getDeviceType() == 14 && !ProductManager.isSupportedWifiDevice(device)
                        || excludeWifi && device.getDeviceType() == 300 && ProductManager.isLocalDevice(device)
                        || onlyLight && !LightDeviceUtil.isLightSupported(device)
                        || isDuplicateDevice(device)) {
                    // The passed list is edited in place. Stepping i back one keeps the next
                    // element from being skipped after the shift.
                    devices.remove(device);
                    i--;
                }
            }
        }
        // The same list object is returned. A null input returns null.
        return devices;
    }

    /**
     * 筛选多个房间的设备列表
     *
     * @param uid              家庭ID
     * @param roomIds          房间ID字符串
     * @param devices          待筛选的设备列表
     * @param typeList         需排除的设备类型集合
     * @param onlyShowControl  是否仅显示可控设备
     * @param excludeRemote    是否排除自带遥控器的设备
     * @param excludeGrouped   是否排除已分组设备
     * @return 筛选后的设备列表
     */
    public static List<Device> filterDevicesOfRooms(String uid, String roomIds, List<Device> devices, List<Integer> typeList,
                                                    boolean onlyShowControl, boolean excludeRemote, boolean excludeGrouped) {
        // Grouped ids come from the multi-room lookup with mode 4, matching the group mode used by
        // getDevicesInRooms.
        Set<String> deviceIds = LightHelper.getGroupedDeviceIdsByMode(uid, roomIds, 4);
        if (devices != null && devices.size() > 0) {
            for (int i = 0; i < devices.size(); i++) {
                Device device = devices.get(i);
                if (device != null && typeList != null && typeList.contains(device.getDeviceType())
                        || !ProductManager.isShowDevice(device, onlyShowControl)
                        || excludeRemote && ProductManager.getInstance().hasBuiltInRemote(device)
                        || excludeGrouped && isDeviceInIdSet(deviceIds, device)
                        || device.getDeviceType() == 14 && !ProductManager.isSupportedWifiDevice(device)) {
                    // In-place removal with the same index step-back as filterDevices.
                    devices.remove(device);
                    i--;
                }
            }
        }
        return devices;
    }

    /**
     * 获取多个房间的设备列表（逐个房间查询）
     *
     * @param uid                家庭ID
     * @param roomIdList         房间ID列表
     * @param deviceType         设备类型
     * @param excludedRoomIds    需排除的房间ID
     * @param typeList           需排除的设备类型集合
     * @param onlyShowControl    是否仅显示可控设备
     * @param excludeRemote      是否排除自带遥控器的设备
     * @param excludeHidden      查询分组时的隐藏标记
     * @param includeGroup       是否包含分组
     * @param groupedExcluded    是否排除已分组设备
     * @return 所有房间的设备列表，房间列表为空时返回null
     */
    public static List<Device> getDevicesByRoomList(String uid, List<String> roomIdList, String deviceType,
                                                    ArrayList<String> excludedRoomIds, List<Integer> typeList,
                                                    boolean onlyShowControl, boolean excludeRemote,
                                                    boolean excludeHidden, boolean includeGroup, boolean groupedExcluded) {
        if (roomIdList != null && roomIdList.size() > 0) {
            // removeExcludedRoomIds edits roomIdList itself, so the caller's list loses the
            // excluded ids.
            List<String> roomIds = removeExcludedRoomIds(roomIdList, excludedRoomIds);
            List<Device> devices = new ArrayList<>();
            for (String roomId : roomIds) {
                if (!StringUtil2.isEmpty(roomId)) {
                    // Each room is queried on its own, always with the Wi-Fi filter off. Each
                    // room's devices come back already sorted.
                    List<Device> roomDevices = getRoomDevices(uid, roomId, deviceType, typeList, onlyShowControl,
                            excludeRemote, excludeHidden, includeGroup, groupedExcluded, false);
                    if (roomDevices != null && roomDevices.size() > 0) {
                        devices.addAll(roomDevices);
                    }
                }
            }
            // The combined list is not re-sorted. Order is by room in list order, then sorted
            // within each room.
            return devices;
        } else {
            // A null or empty room list returns null, unlike the empty-list results of the lookups
            // above.
            return null;
        }
    }

    /**
     * 获取房间内的设备列表（可附带分组）
     *
     * @param uid              家庭ID
     * @param roomId           房间ID
     * @param deviceType       设备类型
     * @param typeList         需排除的设备类型集合
     * @param onlyShowControl  是否仅显示可控设备
     * @param excludeRemote    是否排除自带遥控器的设备
     * @param excludeHidden    查询分组时的隐藏标记
     * @param includeGroup     是否包含分组
     * @param groupedExcluded  是否排除已分组设备
     * @param excludeWifi      是否过滤wifi及本地设备
     * @return 排序后的设备列表
     */
    public static List<Device> getRoomDevices(String uid, String roomId, String deviceType, List<Integer> typeList,
                                              boolean onlyShowControl, boolean excludeRemote, boolean excludeHidden,
                                              boolean includeGroup, boolean groupedExcluded, boolean excludeWifi) {
        // Devices are queried newest-created first, then filtered in place. The final order is set
        // by the sort at the end.
        List<Device> filteredDevices = filterDevices(uid, roomId,
                DeviceDao2.getInstance().queryByRoomAndTypes(uid, roomId, deviceType, DeviceTypeUtil.getOrderByCreateTimeDesc(), true),
                typeList, onlyShowControl, excludeRemote, groupedExcluded, excludeWifi, false);
        // 判断房间是否有分组
        if (includeGroup) {
            // Groups are fetched with the same group-type string used for the grouped-id set in
            // filterDevices.
            List groups = DeviceGroupDao.getInstance().getGroupsByRoomAndTypes(uid, roomId, GroupUtils.getGroupTypesString(1), excludeHidden);
            MyLogger.hzqLog().d("groups: " + groups);
            // Groups are appended after filtering, so the typeList, control and remote filters
            // never remove them.
            filteredDevices.addAll(ActionQuery.toDevices(groups));
        }
        // Real devices and group entries are ordered together by sequence and type.
        return DeviceListUtil.sortDevicesBySequenceAndType(filteredDevices);
    }

    /**
     * 获取房间内的设备列表（可附带分组，可只保留灯设备）
     *
     * @param onlyLight 是否只保留灯设备
     * @return 排序后的设备列表
     */
    public static List<Device> getRoomDevicesWithLightFilter(String uid, String roomId, String deviceType, List<Integer> typeList,
                                                             boolean onlyShowControl, boolean excludeRemote, boolean excludeHidden,
                                                             boolean includeGroup, boolean groupedExcluded, boolean excludeWifi,
                                                             boolean onlyLight) {
        // Same pipeline as getRoomDevices, except that onlyLight is passed through so non-light
        // devices are dropped.
        List<Device> filteredDevices = filterDevices(uid, roomId,
                DeviceDao2.getInstance().queryByRoomAndTypes(uid, roomId, deviceType, DeviceTypeUtil.getOrderByCreateTimeDesc(), true),
                typeList, onlyShowControl, excludeRemote, groupedExcluded, excludeWifi, onlyLight);
        // 判断房间是否有分组
        if (includeGroup) {
            List groups = DeviceGroupDao.getInstance().getGroupsByRoomAndTypes(uid, roomId, GroupUtils.getGroupTypesString(1), excludeHidden);
            MyLogger.hzqLog().d("groups: " + groups);
            filteredDevices.addAll(ActionQuery.toDevices(groups));
        }
        return DeviceListUtil.sortDevicesBySequenceAndType(filteredDevices);
    }

    /**
     * 按附加条件获取房间内的设备列表（可附带分组）
     *
     * @param condition 附加查询条件
     * @return 排序后的设备列表
     */
    public static List<Device> getRoomDevicesByCondition(String uid, String roomId, String deviceType, List<Integer> typeList,
                                                         boolean onlyShowControl, boolean excludeRemote, boolean excludeHidden,
                                                         boolean includeGroup, boolean groupedExcluded, boolean excludeWifi,
                                                         String condition) {
        List<Device> filteredDevices = filterDevices(uid, roomId,
                DeviceDao2.getInstance().queryByRoomAndTypes(uid, roomId, deviceType, (TextUtils.isEmpty(condition) ? "" : condition + " ") + DeviceTypeUtil.getOrderByCreateTimeDesc(), true),
                typeList, onlyShowControl, excludeRemote, groupedExcluded, excludeWifi, false);
        // 判断房间是否有分组
        if (includeGroup) {
            List groups = DeviceGroupDao.getInstance().getGroupsByRoomAndTypes(uid, roomId, GroupUtils.getGroupTypesString(1), excludeHidden);
            MyLogger.hzqLog().d("groups: " + groups);
            filteredDevices.addAll(ActionQuery.toDevices(groups));
        }
        return DeviceListUtil.sortDevicesBySequenceAndType(filteredDevices);
    }

    /**
     * 按附加条件获取房间内的灯设备列表（可附带分组）
     *
     * @param condition 附加查询条件
     * @return 排序后的设备列表
     */
    public static List<Device> getRoomLightDevicesByCondition(String uid, String roomId, String deviceType, List<Integer> typeList,
                                                              boolean onlyShowControl, boolean excludeRemote, boolean excludeHidden,
                                                              boolean includeGroup, boolean groupedExcluded, boolean excludeWifi,
                                                              String condition) {
        List<Device> filteredDevices = filterDevices(uid, roomId,
                DeviceDao2.getInstance().queryByRoomAndTypes(uid, roomId, deviceType, (TextUtils.isEmpty(condition) ? "" : condition + " ") + DeviceTypeUtil.getOrderByCreateTimeDesc(), true),
                typeList, onlyShowControl, excludeRemote, groupedExcluded, excludeWifi, true);
        // 判断房间是否有分组
        if (includeGroup) {
            List groups = DeviceGroupDao.getInstance().getGroupsByRoomAndTypes(uid, roomId, GroupUtils.getGroupTypesString(1), excludeHidden);
            MyLogger.hzqLog().d("groups: " + groups);
            filteredDevices.addAll(ActionQuery.toDevices(groups));
        }
        return DeviceListUtil.sortDevicesBySequenceAndType(filteredDevices);
    }

    /**
     * 获取多个房间内的设备列表（一次查询，可附带分组）
     *
     * @param uid              家庭ID
     * @param roomIdList       房间ID列表
     * @param deviceType       设备类型
     * @param typeList         需排除的设备类型集合
     * @param onlyShowControl  是否仅显示可控设备
     * @param excludeRemote    是否排除自带遥控器的设备
     * @param excludeHidden    查询分组时的隐藏标记
     * @param includeGroup     是否包含分组
     * @param groupedExcluded  是否排除已分组设备
     * @return 排序后的设备列表
     */
    public static List<Device> getDevicesInRooms(String uid, List<String> roomIdList, String deviceType, List<Integer> typeList,
                                                 boolean onlyShowControl, boolean excludeRemote, boolean excludeHidden,
                                                 boolean includeGroup, boolean groupedExcluded) {
        // The ids are joined into one quoted list, so all rooms are fetched in a single query
        // instead of one query per room.
        String roomIdStr = RoomUtil.joinQuoted(roomIdList);
        // filterDevicesOfRooms is used here, so Wi-Fi type 14 filtering always applies and
        // duplicate devices are kept.
        List<Device> devices = filterDevicesOfRooms(uid, roomIdStr,
                DeviceDao2.getInstance().queryByRoomTypeList(uid, roomIdStr, deviceType, DeviceTypeUtil.getOrderByCreateTimeDesc(), true),
                typeList, onlyShowControl, excludeRemote, groupedExcluded);
        if (includeGroup) {
            // Groups for all the listed rooms are added using mode 4 and are not filtered.
            devices.addAll(ActionQuery.toDevices(DeviceGroupDao.getInstance().getGroupsInRooms(uid, roomIdStr, 4, excludeHidden)));
        }
        // A single sort runs across all rooms, unlike getDevicesByRoomList, which keeps
        // room-by-room order.
        return DeviceListUtil.sortDevicesBySequenceAndType(devices);
    }
}

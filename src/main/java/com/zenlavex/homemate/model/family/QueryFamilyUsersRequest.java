/*
 * Loads family members for one family or a list of families, following command 179 pages until all
 * have arrived. Each query gets its own parameter object, stored under the serial of its current
 * page's command, so several queries can be in flight at once. The main-thread reply handler looks
 * up those parameters, adds the page's members and then either requests the next page under a new
 * serial or finishes. To finish, it groups the members by family id, replaces each of those
 * families' rows in FamilyMemberDao, then calls onUsersLoaded, onQueryFinished and the optional
 * listener.
 */
package com.zenlavex.homemate.model.family;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.FamilyMember;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.FamilyMemberDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.family.QueryFamilyUsersEvent;
import com.zenlavex.homemate.model.PageableRequest;
import com.zenlavex.homemate.util.CollectionUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class QueryFamilyUsersRequest extends PageableRequest {

    /**
     * Keyed by command serial. An entry is removed when its reply is handled. A
     * successful reply whose serial has no entry produces no callback.
     */
    private Map<Long, FamilyUsersQueryParams> pendingRequests = new HashMap<>();

    /**
     * The command's serial is the key the reply handler uses to find these parameters, so each
     * page adds a new entry.
     */
    private void requestPage(FamilyUsersQueryParams params) {
        Command command = buildRequest(params);
        pendingRequests.put(command.getSerial(), params);
        doRequestAsync(mContext, this, command);
    }


    private Command buildRequest(FamilyUsersQueryParams params) {
        Command command;
        try {
            String userId = params.getUserId();
            String familyId = params.getFamilyId();
            List<String> familyIds = params.getFamilyIds();
            int pageIndex = params.getPageIndex();
            JSONObject data = new JSONObject();
            data.put("userId", userId);
            // A non-empty id list is sent as "familyIds" and the single id is left out; otherwise
            // the "familyId" form is used.
            if (CollectionUtils.isNotEmptyCollection(familyIds)) {
                data.put("familyIds", new JSONArray(familyIds));
            } else {
                data.put("familyId", familyId);
            }
            // The row offset of the page: page 1 starts at LIMIT, page 2 at twice LIMIT.
            data.put("start", pageIndex * LIMIT);
            data.put("limit", LIMIT);
            command = ServerRequestBuilder.buildCommand(mContext,
                    data, 179, ServerRequestBuilder.defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
            command = null;
        }
        return command;
    }


    public void queryUsersByFamily(String userId, String familyId) {
        FamilyUsersQueryParams params = new FamilyUsersQueryParams();
        params.setUserId(userId);
        params.setFamilyId(familyId);
        // The list is cleared explicitly so that buildRequest picks the single-family form.
        params.setFamilyIds(null);
        params.setPageIndex(0);
        requestPage(params);
    }


    public void queryUsersByFamilyIds(String userId, List<String> familyIds) {
        FamilyUsersQueryParams params = new FamilyUsersQueryParams();
        params.setUserId(userId);
        params.setFamilyId(null);
        // The single id is cleared, so a null or empty list falls back to the familyId form with
        // no id set.
        params.setFamilyIds(familyIds);
        params.setPageIndex(0);
        requestPage(params);
    }

    @Override
    protected void onAsyncException(String uid, long serial, int result) {
        // A failed send is reposted as a command-179 event for its serial, so the handler below
        // also drops that serial's pending entry.
        EventBus.getDefault().post(new QueryFamilyUsersEvent(new BaseEvent(179, serial, result)));
    }

    public final void onEventMainThread(QueryFamilyUsersEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial)) {
            if (event.getCmd() == 179) {
                stopRequest(serial);
                // Unregisters on every reply; for a next page, requestPage calls doRequestAsync
                // again with this object.
                unregisterEvent(this);
                if (!isUpdateData(serial, event.getResult())) {
                    List<FamilyMember> familyUsersList = event.getFamilyUsersList();
                    if (event.isSuccess()) {
                        // Removed even when more pages follow; requestPage stores the same object
                        // again under the next serial.
                        FamilyUsersQueryParams params = pendingRequests.remove(serial);
                        if (params != null) {
                            List<FamilyMember> members = params.getMembers();
                            // members is initialised in the parameters, so this fallback only
                            // applies after setMembers(null).
                            if (members == null) {
                                members = new ArrayList<>();
                            }
                            if (CollectionUtils.isNotEmptyCollection(familyUsersList)) {
                                members.addAll(familyUsersList);
                            }
                            int total = event.getTotal();
                            int totalNum = getTotalNum(total);
                            int pageIndex = params.getPageIndex();
                            // Pages are counted from 0. If getTotalNum gives 3, the replies to
                            // pages 0 and 1 each request the next page. At page 2 the test 2 < 2
                            // fails, and the gathered members are delivered.
                            if (totalNum > 1 && pageIndex < totalNum - 1) {
                                params.setPageIndex(pageIndex + 1);
                                requestPage(params);
                                return;
                            } else {
                                MyLogger.wlog().i("-----查询家庭成员列表全部读完------");
                                // Groups members by family id so each family's stored rows are
                                // replaced by one delete and one insert; a null family id forms
                                // its own group, because HashMap allows a null key.
                                Map<String, List<FamilyMember>> familyMembersMap = new HashMap<>();
                                for (FamilyMember member : members) {
                                    String familyId = member.getFamilyId();
                                    if (familyMembersMap.containsKey(familyId)) {
                                        List<FamilyMember> fm = familyMembersMap.get(familyId);
                                        if (fm != null) {
                                            fm.add(member);
                                        }
                                    } else {
                                        List<FamilyMember> fm = new ArrayList<>();
                                        fm.add(member);
                                        familyMembersMap.put(familyId, fm);
                                    }
                                }
                                Set<String> familyIds = familyMembersMap.keySet();
                                if (CollectionUtils.isNotEmptyCollection(familyIds)) {
                                    // Only families that appear in the results are touched; a
                                    // family with no members in the reply keeps its old rows.
                                    for (String familyId : familyIds) {
                                        FamilyMemberDao.getInstance().deleteByFamilyId(familyId);
                                        FamilyMemberDao.getInstance().insertAll(familyMembersMap.get(familyId));
                                    }
                                }
                            }
                            // onUsersLoaded gets the full gathered list before the event's own
                            // list is swapped for it, so onQueryFinished and the listener also see
                            // every page.
                            onUsersLoaded(members, event.getResult());
                            event.setFamilyUsersList(members);
                            onQueryFinished(event);
                            if (eventDataListener != null) {
                                eventDataListener.onResultReturn(event);
                            }
                        }
                    } else {
                        // On failure the entry is dropped, and the callbacks get only the failing
                        // reply's list with its result code, not the members from earlier pages.
                        pendingRequests.remove(serial);
                        onUsersLoaded(familyUsersList, event.getResult());
                        onQueryFinished(event);
                        if (eventDataListener != null) {
                            eventDataListener.onResultReturn(event);
                        }
                    }
                }
            }
        }
    }

    /**
     * 在这里处理事件
     *
     * @param familyMemberList
     */
    public void onUsersLoaded(List<FamilyMember> familyMemberList, int result) {

    }

    /**
     * 查询结束后的回调
     *
     * @param event
     */
    public void onQueryFinished(BaseEvent event) {

    }


    /**
     * Per-query state: the target family or families, the page to request next and the members
     * gathered so far; limit is stored, but buildRequest sends LIMIT directly.
     */
    class FamilyUsersQueryParams {
        private String familyId;
        private List<String> familyIds;
        private List<FamilyMember> members = new ArrayList<>();
        private int pageIndex;
        private int limit = LIMIT;
        private String userId;

        public String getFamilyId() {
            return familyId;
        }

        public List<String> getFamilyIds() {
            return familyIds;
        }

        public List<FamilyMember> getMembers() {
            return members;
        }

        public int getPageIndex() {
            return pageIndex;
        }

        public int getLimit() {
            return limit;
        }

        public String getUserId() {
            return userId;
        }

        public void setFamilyId(String familyId) {
            this.familyId = familyId;
        }

        public void setFamilyIds(List<String> familyIds) {
            this.familyIds = familyIds;
        }

        public void setMembers(List<FamilyMember> members) {
            this.members = members;
        }

        public void setPageIndex(int pageIndex) {
            this.pageIndex = pageIndex;
        }

        public void setLimit(int limit) {
            this.limit = limit;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }
}

/*
 * Lists every member of one family together with its pending invites. onCreate reads familyId,
 * loads that family's sorted members from FamilyMemberDao and builds the adapter with no row
 * limit. Each onResume chains two HTTP calls: it first gets a channel token from the session id,
 * then fetches the invites and hands them to the adapter. Tapping a row opens
 * FamilyMemberDetailsActivity for either the member or the invite.
 */
package com.zenlavex.homemate.user.family.detailsnew;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.FamilyInvite;
import com.zenlavex.homemate.bo.FamilyMember;
import com.zenlavex.homemate.bo.MagicToken;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.dao.FamilyMemberDao;
import com.zenlavex.homemate.model.channel.ChannelTokenRequest;
import com.zenlavex.homemate.model.family.request.GetInviteFamilysRequest;
import com.zenlavex.homemate.sharedPreferences.SessionPrefs;
import com.zenlavex.homemate.user.family.member.modify.FamilyMemberDetailsActivity;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.view.custom.decoration.DividerItemDecorationWithTopNoBottom;
import com.zenlavex.homemate.util.DensityUtil2;

import java.util.List;

public class FamilyAllMembersActivity extends BaseActivity {


    private RecyclerView membersList;

    private FamilyMemberAdapter adapter;

    private String familyId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarHelper.setStatusBarColorAndDark(this, getResources().getColor(R.color.common_background), true);

        setContentView(R.layout.activity_family_all_members);
        familyId = getIntent().getStringExtra("familyId");

        membersList = findViewById(R.id.rvFamilyMember);
        // The divider is inset by 15dp, and setHideTop drops the line above the first row.
        DividerItemDecorationWithTopNoBottom dividerItemDecorationWithTopNoBottom = new DividerItemDecorationWithTopNoBottom(this, RecyclerView.VERTICAL, DensityUtil2.dp2px(15.0F));
        dividerItemDecorationWithTopNoBottom.setHideTop(true);
        membersList.addItemDecoration(dividerItemDecorationWithTopNoBottom);
        List<FamilyMember> members = FamilyMemberDao.getInstance().findByFamilyIdSorted(familyId);
        // A null maxShown makes the adapter show all members, then all invites, with no "look all"
        // row.
        adapter = new FamilyMemberAdapter(this, null,members);
        membersList.setAdapter(adapter);
        membersList.setLayoutManager(new LinearLayoutManager(this));



        // The listener is set before the first layout pass binds any rows, so each bound row gets
        // a click handler.
        adapter.setOnItemClickListener(new FamilyMemberAdapter.OnItemClickListener(){

            @Override
            public void onItemClick(Object o) {
                if (o instanceof  FamilyMember) {
                    Intent intent = new Intent();
                    intent.setClass(FamilyAllMembersActivity.this, FamilyMemberDetailsActivity.class);
                    intent.putExtra("family_member_key", (FamilyMember) o);
                    startActivity(intent);
                }else if (o instanceof FamilyInvite){
                    Intent intent = new Intent();
                    intent.setClass(FamilyAllMembersActivity.this, FamilyMemberDetailsActivity.class);
                    intent.putExtra("familyInviteKey", (FamilyInvite) o);
                    startActivity(intent);

                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The invites reload on every resume, so the list is refreshed after returning from the
        // details screen.
        loadInviteFamilies();
    }

    private void loadInviteFamilies(){
        // The stored server session id is the credential for the channel-token request.
        String accessToken = SessionPrefs.getServerSessionId(ViHomeApplication.getContext());
        new ChannelTokenRequest(accessToken).request(new HttpCallBack<MagicToken>(){

            @Override
            public void onSuccess(HttpResult<MagicToken> httpResult) {
                // The screen may have closed while the request was running, so the result is
                // dropped rather than touching the adapter.
                if (isFinishingOrDestroyed())return;
                MagicToken magicToken = httpResult.getData();
                // The invite request authenticates with the channel token's access_token, not the
                // session id.
                String accessToken = magicToken.getAccess_token();
                // userId is the field inherited from BaseActivity.
                new GetInviteFamilysRequest(accessToken, userId, familyId).request(new HttpCallBack<List<FamilyInvite>>(){
                    @Override
                    public void onSuccess(HttpResult<List<FamilyInvite>> httpResult) {
                        if (isFinishingOrDestroyed())return;
                        List<FamilyInvite> familyInvites =  httpResult.getData();
                        // setInvites rebuilds the rows and refreshes the whole list.
                        adapter.setInvites(familyInvites);
                    }

                    @Override
                    public void onFail(int code, String message) {

                    }
                });
            }

            @Override
            public void onFail(int code, String message) {

            }
        });
    }

}

/*
 * Checks two DAOs on the app's database. UserDao keeps one user row per main gateway and reports
 * as current the gateway set last. FamilyUsersDao updates a member in place when a row with the
 * same familyUserId is inserted again, and deletes members by family id. The shared database is
 * released after each test.
 */
package com.zenlavex.homemate.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.FamilyMember;
import com.zenlavex.homemate.bo.User;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The login's user rows (UserDao, on the user table DatabaseSchemaInit adds) and the family's
 * members (FamilyUsersDao, the older AbstractBaseDao style) kept in homemate.db and read back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ViHomeApplication.class)
public class AccountTablesDaoTest {

    @After
    public void closeDatabase() {
        // Runs after every test, even a failed one, so the next test does not reuse this one's
        // database handle.
        BaseDao2.releaseDatabase();
    }

    /**
     * uid and main uid are both set to the hub id, so two users with the same name differ only by
     * their gateway.
     */
    private static User user(String userName, String mainUid) {
        User user = new User();
        user.setUid(mainUid);
        user.setUserName(userName);
        user.setMainUid(mainUid);
        user.setMd5Password("5f933566e6a228758725650790720349");
        return user;
    }

    @Test
    public void theGatewayChosenLastIsTheCurrentOne() {
        UserDao dao = new UserDao();
        dao.insUsers(Arrays.asList(user("user@example.com", "hubA"), user("user@example.com", "hubB")));

        dao.setCurrentMainGateway("user@example.com", "hubA");
        assertEquals("hubA", dao.selCurrentMainUid());
        // After two calls the later one wins: selCurrentMainUid moves from hubA to hubB.
        dao.setCurrentMainGateway("user@example.com", "hubB");
        assertEquals("hubB", dao.selCurrentMainUid());
        // The expected list is in insertion order, hubA then hubB.
        assertEquals(Arrays.asList("hubA", "hubB"), dao.selMainUids("user@example.com"));
        // The password hash stored with the hubA row comes back unchanged.
        assertEquals("5f933566e6a228758725650790720349", dao.selUser("user@example.com", "hubA").getMd5Password());
    }

    @Test
    public void familyMembersAreUpdatedByTheirIdAndDeletedWithTheFamily() {
        FamilyUsersDao dao = FamilyUsersDao.getInstance();
        FamilyMember member = new FamilyMember();
        member.setFamilyUserId("fu1");
        member.setFamilyId("family1");
        member.setUserId("user1");
        member.setNicknameInFamily("Mum");
        dao.insertData(member);
        member.setNicknameInFamily("Mother");
        // A second insertData with the same familyUserId must replace the nickname rather than add
        // another member, so the lookup below finds "Mother".
        dao.insertData(member);

        assertEquals("Mother", dao.getFamilyUsersByUserIdAndFamilyId("family1", "user1").getNicknameInFamily());
        // deleteFamilyUser takes the family id, not a member id; after it the same lookup returns
        // null.
        dao.deleteFamilyUser("family1");
        assertNull(dao.getFamilyUsersByUserIdAndFamilyId("family1", "user1"));
    }
}

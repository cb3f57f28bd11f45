package store.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import androidx.annotation.NonNull;

import java.util.List;

import store.entity.PingEntity;

/**
 * @Description: Ping 消息的数据访问接口
 */
@Dao
public interface PingDao {
    /**
     * 获取所有 Ping 记录，LiveData 自动更新
     *
     * @return LiveData 列表
     */
    @Query("SELECT * FROM PingEntity ORDER BY timestamp ASC")
    @NonNull
    LiveData<List<PingEntity>> getAll();

    /**
     * 插入一条 Ping 记录
     *
     * @param item Ping 实体
     * @return 主键 id
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(@NonNull PingEntity item);

    /**
     * 更新一条或多条 Ping 记录
     *
     * @param items Ping 实体可变参数
     */
    @Update
    void update(@NonNull PingEntity... items);

    /**
     * 删除一条 Ping 记录
     *
     * @param item Ping 实体
     */
    @Delete
    void delete(@NonNull PingEntity item);

    /**
     * 获取指定状态的 Ping 记录，LiveData 自动更新
     *
     * @param statePing true 表示成功，false 表示失败
     * @return LiveData 列表
     */
    @Query("SELECT * FROM PingEntity WHERE success = :statePing ORDER BY timestamp ASC")
    @NonNull
    LiveData<List<PingEntity>> getPingsByState(boolean statePing);

    /**
     * 删除指定状态的 Ping 记录
     *
     * @param statePing true 表示成功，false 表示失败
     * @return 删除的行数
     */
    @Query("DELETE FROM PingEntity WHERE success = :statePing")
    int deleteByState(boolean statePing);

    /**
     * 删除按时间倒序排在第 keepCount 位之后的那一条记录
     *
     * @param keepCount 要保留的数量
     */
    @Query("DELETE FROM PingEntity WHERE timeStamp IN ("
            + "SELECT timeStamp FROM PingEntity ORDER BY timeStamp DESC LIMIT 1 OFFSET :keepCount"
            + ")")
    void trimPings(int keepCount);

}

package store.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import androidx.annotation.NonNull;

import java.util.List;

import store.entity.MqMessageEntity;

/**
 * @Description: 消息dao
 */
@Dao
public interface MqMessageDao {
    /**
     * 获取所有消息
     *
     * @return 所有消息存储实体列表
     */
    @Query("SELECT * FROM MQMessageEntity")
    @NonNull
    List<MqMessageEntity> getAll();

    /**
     * 根据clientHandle获取消息列表
     *
     * @param clientHandle 客户端标识
     * @return 消息列表
     */
    @Query("SELECT * FROM MQMessageEntity WHERE clientHandle = :clientHandle ORDER BY timestamp ASC")
    @NonNull
    List<MqMessageEntity> getMessagesByClient(@NonNull String clientHandle);

    /**
     * 插入消息
     *
     * @param item 消息实体
     * @return 主键
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(@NonNull MqMessageEntity item);

    /**
     * 更新消息
     *
     * @param items 消息实体可变参数
     */
    @Update
    void updateAll(@NonNull MqMessageEntity... items);

    /**
     * 删除消息
     *
     * @param item 消息实体
     */
    @Delete
    void delete(@NonNull MqMessageEntity item);

    /**
     * 根据 clientHandle 和 messageId 删除消息
     *
     * @param clientHandle 客户端标识
     * @param id           消息 ID
     * @return 受影响的行数
     */
    @Query("DELETE FROM MqMessageEntity WHERE clientHandle = :clientHandle AND messageId = :id")
    int deleteById(@NonNull String clientHandle, @NonNull String id);

    /**
     * 清除指定clientHandle的所有消息
     *
     * @param clientHandle 客户端标识
     * @return 返回删除的行数
     */
    @Query("DELETE FROM MqMessageEntity WHERE clientHandle = :clientHandle")
    int deleteByClient(@NonNull String clientHandle);

}

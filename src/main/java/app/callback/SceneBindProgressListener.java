package app.callback;

import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.bo.LinkageOutput;

import java.util.List;

/**
 * 组合绑定进度回调接口。
 */
public interface SceneBindProgressListener {

	/**
	 * 绑定进度回调接口
	 *
	 * @param deviceId 网关id
	 * @param progress 绑定进度
	 */
	void onBindProgress(String deviceId, int progress);

	/**
	 * 绑定完成回调接口
	 *
	 * @param deviceId                     网关id
	 * @param isSet                        绑定或取消绑定
	 * @param dACode                       多控类型
	 * @param bindLinkage                  绑定的Linkage列表
	 * @param bindFail                     绑定发生错误的列表
	 */
    void onBindComplete(String deviceId, boolean isSet, int dACode,
                        List<LinkageOutput> bindLinkage, List<BindFail> bindFail);

}

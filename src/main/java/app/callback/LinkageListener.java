package app.callback;

import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.LinkageOutput;
import com.zenlavex.homemate.event.BaseEvent;

import java.util.List;

/**
 * Linkage回调接口
 */
public interface LinkageListener {

	/**
	 * 处理结果返回
	 */
	void onLinkageResult(BaseEvent event, String linkageId, String linkageName,
				List<LinkageCondition> linkageConditions, List<LinkageOutput> linkageOutputs,
				List<LinkageCondition> otherLinkageConditions, List<LinkageOutput> otherLinkageOutputs,
				List<String> sceneIds, List<String> linkageIds);
}

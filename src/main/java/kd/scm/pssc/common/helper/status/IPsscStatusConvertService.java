package kd.scm.pssc.common.helper.status;

import java.util.List;

/**
 * 下游单据操作后转换任务状态
 */
public interface IPsscStatusConvertService {

	/**
	 * @param businesskeys 下游单据id
	 * @param operation 操作标识
	 * @param variables 操作变量(json)
	 */
	void statusConvert(List<String> businesskeys, String operation, String variables);

}

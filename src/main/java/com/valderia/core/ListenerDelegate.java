/*
 * Declares one callback for reporting that a notice succeeded.
 */
package com.valderia.core;

public class ListenerDelegate {

	public interface NoticeListener {
		/**
		 * 通告接口
		 */
		public void success();
	}


}

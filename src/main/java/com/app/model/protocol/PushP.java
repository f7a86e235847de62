/*
 * Response holder for push polling: a next_time value and a linked list of PushB entries. PushType
 * gives its three constants the integer codes 0, 1 and 2.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.PushB;

import java.util.LinkedList;

/** 获取Push信息 */
public class PushP extends BaseProtocol {
	
	//push信息类别 0通知栏， 1弹窗，2未读站内信数量
	public enum PushType{
		Notify(0), PopDesk(1), UnReadMsgCount(2);
		private int type = -1;
		PushType(int type){
			this.type = type;
		}
		public int getValue(){
			return this.type;
		}
		/**
		 * Compares a raw code with this constant's code; for example, PopDesk.equeal(1) is true
		 * and Notify.equeal(1) is false.
		 */
		public boolean equeal(int type){
			if (this.type == type){
				return true;
			}else{
				return false;
			}
		}
	}
	private long next_time;
	private LinkedList<PushB> list;

	public long getNext_time() {
		return next_time;
	}
	public void setNext_time(long next_time) {
		this.next_time = next_time;
	}
	public LinkedList<PushB> getList() {
		return list;
	}
	public void setList(LinkedList<PushB> list) {
		this.list = list;
	}
	
}

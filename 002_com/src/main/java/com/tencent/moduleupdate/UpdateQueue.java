/*
 * Holds two thread-safe lists shared by the update components. The getters return the synchronized
 * lists themselves: each call is atomic, but a scan followed by an add is not unless the caller
 * serializes it.
 */
package com.tencent.moduleupdate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UpdateQueue {
	//下载队列
	private List<ModuleInfo> tasks;
	//模块队列
	private List<UpdateMode> modules;
	public UpdateQueue() {
		super();
		tasks = Collections.synchronizedList(new ArrayList<ModuleInfo>());
		modules = Collections.synchronizedList(new ArrayList<UpdateMode>());
	}
	public List<UpdateMode> getModules() {
		return modules;
	}
	public void addModule(UpdateMode module) {
		modules.add(module);
	}
	public List<ModuleInfo> getTasks() {
		return tasks;
	}
	public void addTask(ModuleInfo task) {
		tasks.add(task);
	}
	
}

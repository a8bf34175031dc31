/*
 * Holds one timer task's schedule (create, execute, delay, step, repeat and overdue values) along
 * with a class name and a params string. getParamMap turns params into a string-to-string map each
 * time it is called. Unlike the other entity classes here, it does not implement Serializable.
 */
package me.gall.sgp.sdk.entity.app;

import java.util.HashMap;
import java.util.Map;

public class TimerTask {

    private Integer id;

    private Integer timerId;

    private Long createTime;

    private Long step;

    private Integer repeat;

    private Long executeTime;

    private Long delay;

    private Long overdueTime;

    private String params;

    private String className;

    private String desc;

    private String name;

    public String getClassName() {
        return className;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public Long getDelay() {
        return delay;
    }

    public String getDesc() {
        return desc;
    }

    public Long getExecuteTime() {
        return executeTime;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Long getOverdueTime() {
        return overdueTime;
    }

    // Parses a flat JSON-like "key:value" list, stripping quotes and braces
    public Map<String,String> getParamMap(){
    	// A new HashMap is built on each call, so callers can change it without touching params,
    	// and a null params yields an empty map.
    	Map<String,String> map = new HashMap<String,String>();
    	if(params!=null){
    		String ps[] = params.split(",");
    		for(String p : ps){
    			// The limit of 2 keeps any later colons in the value: for {"a":"1","b":"x:y"} the
    			// pieces {"a":"1" and "b":"x:y"} become a=1 and b=x:y.
    			String pp[] = p.split(":", 2);
    			// A piece with no colon, such as the tail of a value that itself contained a
    			// comma, is dropped.
    			if(pp.length < 2){
    				continue;
    			}
    			// Only quotes, commas and braces are removed, and spaces are kept, so "a": "1"
    			// maps a to " 1"; when a key repeats, the last value wins.
    			map.put(pp[0].replaceAll("[\",{}]", ""), pp[1].replaceAll("[\",{}]", ""));
    		}
        	return map;
    	}else{
    		return map;
    	}
    }
    
    public String getParams() {
        return params;
    }

    public Integer getRepeat() {
        return repeat;
    }

    public Long getStep() {
        return step;
    }

    public Integer getTimerId() {
        return timerId;
    }


    public void setClassName(String className) {
        this.className = className;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public void setDelay(Long delay) {
        this.delay = delay;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setExecuteTime(Long executeTime) {
        this.executeTime = executeTime;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOverdueTime(Long overdueTime) {
        this.overdueTime = overdueTime;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public void setRepeat(Integer repeat) {
        this.repeat = repeat;
    }

    public void setStep(Long step) {
        this.step = step;
    }

    public void setTimerId(Integer timerId) {
        this.timerId = timerId;
    }

}

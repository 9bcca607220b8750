/*
 * Carries a server reply: a status, an optional code and error text, a data payload and paging
 * fields. Static factories fix the status: ok uses 200, warn 400, fail 201 and error 500, and isOk
 * and getDataWithClazz both treat only 200 as success. getDataWithClazz turns the untyped payload
 * into a caller's class through a JSON round trip.
 */
package com.allanix.jtwx.utils;

import com.google.gson.Gson;

import java.io.Serializable;

public class RestResult implements Serializable {

	private static final long serialVersionUID = 4748196138814377636L;
	/**
	 * The status is what isOk and getDataWithClazz check; it is separate from code, which only the
	 * code-taking constructors set.
	 */
	private Integer status;
	private Integer code;
	private String error;
	private Object data;
	/**
	 * The paging fields stay 0 and false when a constructor without them is used.
	 */
	private long pageSize;
	private long total;
	private boolean lastPage;

	public Integer getCode() {
		return code;
	}

	public void setCode(Integer code) {
		this.code = code;
	}

	public boolean isLastPage() {
		return lastPage;
	}

	public void setLastPage(boolean lastPage) {
		this.lastPage = lastPage;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public long getPageSize() {
		return pageSize;
	}

	public void setPageSize(long pageSize) {
		this.pageSize = pageSize;
	}

	public long getTotal() {
		return total;
	}

	public void setTotal(long total) {
		this.total = total;
	}

	/**
	 * A null status counts as 500, so it yields false instead of throwing; 201 from fail also
	 * yields false.
	 */
	public Boolean isOk() {
		Integer status = this.status;
		return 200 == (null == status ? 500 : status);
	}

	public RestResult(Integer status) {
		super();
		this.status = status;
	}

	public RestResult(Integer status, Object data) {
		super();
		this.status = status;
		this.data = data;
	}

	public RestResult(Integer status, Object data, long total) {
		super();
		this.status = status;
		this.data = data;
		this.total = total;
	}

	public RestResult(Integer status, Object data, long pageSize, long total) {
		super();
		this.status = status;
		this.data = data;
		this.pageSize = pageSize;
		this.total = total;
	}

	public RestResult(Integer status, Object data, long pageSize, long total, boolean lastPage) {
		super();
		this.status = status;
		this.data = data;
		this.pageSize = pageSize;
		this.total = total;
		this.lastPage = lastPage;
	}
	
    public RestResult(Integer status,String error) {
		super();
		this.status = status;
		this.error = error;
	}
	
	public RestResult(Integer status, Integer code, String error) {
		super();
		this.status = status;
		this.code = code;
		this.error = error;
	}
	
	public RestResult(Integer status, Integer code,String error, Object data) {
		super();
		this.status = status;
		this.code = code;
		this.error = error;
		this.data = data;
	}

	public static RestResult ok() {
		return new RestResult(200);
	}

	public static RestResult ok(Object data) {
		return new RestResult(200, data);
	}

	public static RestResult warn(String error) {
		return new RestResult(400, error);
	}
	
	/**
	 * The code argument becomes the status here, unlike error(String, Integer), which keeps status
	 * 500 and stores the code in code.
	 */
	public static RestResult warn(String error, Integer code) {
		return new RestResult(code, error);
	}

	public static RestResult error(String error) {
		return new RestResult(500, error);
	}

	public static RestResult error(String error, Integer code) {
		return new RestResult(500, code, error);
	}

	public static RestResult error(Integer status, String error) {
		return new RestResult(status, error);
	}

	public static RestResult fail(String error) {
		return new RestResult(201, error);
	}

	public static RestResult ok(Object data, long pageSize, long total) {
		return new RestResult(200, data, pageSize, total);
	}

	public static RestResult ok(Object data, long pageSize, long total, boolean lastPage) {
		return new RestResult(200, data, pageSize, total, lastPage);
	}

	public static RestResult ok(Object data, long total) {
		return new RestResult(200, data, total);
	}
	
	public static RestResult error(String error, Integer code, Object data) {
		return new RestResult(500, code, error, data);
	}

	/**
	 * Serializes data to JSON and parses it back as clazz, so a payload held as a generic map or
	 * list becomes a typed object. Returns null when status is not 200 or data is null; status
	 * must be non-null.
	 */
	public <T> T getDataWithClazz(Class<T> clazz){
		Gson gson = new Gson();
		if(status.equals(200)){
			Object data = this.data;
			if (data != null){
				return gson.fromJson(gson.toJson(data), clazz);
			}
		}
		return null;
	}
}

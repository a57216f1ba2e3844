package com.play800.CommonData;

/** Stand-in (stubs/) for the Play800 data SDK's activation info: aid, data key, data site. */
public class InitDataInfo {

	private String aid;
	private String dataKey;
	private String dataSite;

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public String getDataKey() {
		return dataKey;
	}

	public void setDataKey(String dataKey) {
		this.dataKey = dataKey;
	}

	public String getDataSite() {
		return dataSite;
	}

	public void setDataSite(String dataSite) {
		this.dataSite = dataSite;
	}
}

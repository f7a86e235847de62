package com.widget.SeletorCountry;

/**
 * 
 * 国家选择视图
 * 
 */
public interface CountrySelectView extends CountrySelectIView {
	
}

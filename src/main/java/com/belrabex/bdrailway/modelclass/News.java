/*
 * News item filled from a JSON object, with a case-insensitive comparison over all of its fields.
 */
package com.belrabex.bdrailway.modelclass;

import com.belrabex.bdrailway.railwayinterface.Constants;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class News implements Constants,Serializable {
	private static final long serialVersionUID = 1603201709041988l;
	public String description, title, url, created_at, news_date, source, image_url, id;

	/**
	 * A missing key stops parsing at that point, leaving it and every later field null, and the
	 * exception is only printed. id is read with get().toString(), so a numeric id is accepted as
	 * well as a string.
	 */
	public News(JSONObject object) {
		try {
			description = object.getString("description");
			title = object.getString("title");
			url = object.getString("url");
			created_at = object.getString("created_at");
			news_date = object.getString("news_date");
			source = object.getString("source");
			image_url = object.getString("image_url");
			id = object.get("id").toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Every field of both objects must be non-null, because each comparison calls equalsIgnoreCase
	 * on this object's value.
	 */
	public boolean isEqual(News news) {
		return description.equalsIgnoreCase(news.description) &&
				title.equalsIgnoreCase(news.title) &&
				url.equalsIgnoreCase(news.url) &&
				created_at.equalsIgnoreCase(news.created_at) &&
				news_date.equalsIgnoreCase(news.news_date) &&
				source.equalsIgnoreCase(news.source) &&
				image_url.equalsIgnoreCase(news.image_url) &&
				id.equalsIgnoreCase(news.id);
	}
}

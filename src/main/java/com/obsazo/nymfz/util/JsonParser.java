/*
 * Converts already-parsed org.json values from server responses into the app's model and list-item
 * objects. Each static method casts its Object argument to the JSON type it expects, so a wrong
 * type surfaces as a ClassCastException in the caller, while a JSONException is caught and
 * printed. Most methods fill an object or list supplied by the caller instead of building a new
 * one, and several return a count so the caller can tell how many records the response held. No
 * state is kept between calls.
 */
package com.obsazo.nymfz.util;

import com.obsazo.nymfz.fragment.PictureFragment.PictureItem;
import com.obsazo.nymfz.fragment.VideoFragment.VideoItem;
import com.obsazo.nymfz.model.Category;
import com.obsazo.nymfz.model.ContentData;
import com.obsazo.nymfz.model.ContentData.Detail;
import com.obsazo.nymfz.model.ContentData.Info;
import com.obsazo.nymfz.model.ContentData.Item;
import com.obsazo.nymfz.model.ContentData.Story;
import com.obsazo.nymfz.model.ContentData.Tag;
import com.obsazo.nymfz.model.Episode;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {
	/**
	 * Reads name and the preview thumb and play URL into an Item, brief into a Tag, the actors and
	 * roles arrays into lists, and the quiz object into an Info. The setters on contentData run
	 * only after every key has been read, so one missing or mistyped key anywhere leaves
	 * contentData untouched.
	 */
	public static void parseMovieDetail(Object json, ContentData contentData) {
		Item item = new Item();
		List<Story> actors = new ArrayList<Story>();
		List<Detail> roles = new ArrayList<Detail>();
		Tag tag = new Tag();

		JSONObject movie = (JSONObject) json;
		StringBuffer comment = new StringBuffer();
		
		try {
			item.name = movie.getString("name");
			
			// The credits block is fixed text built here, not taken from the JSON; only name,
			// brief, preview, actors, roles and quiz come from the response.
			comment.append("导演: 刘恺\n");
			comment.append("编剧: 赵冬苓 / 张云霄\n");
			comment.append("类型: 喜剧 / 古装\n");
			comment.append("制片国家/地区: 中国大陆\n");
			comment.append("语言: 汉语普通话\n");
			comment.append("首播: 2015-10-21\n");
			comment.append("集数: 38");

			tag.label = movie.getString("brief");
			
			JSONObject preview = movie.getJSONObject("preview");
			item.imageUrl = preview.getString("pre_thumb");
			item.playUrl = preview.getString("pre_url");
			item.credits = comment.toString();
			
			JSONArray actorArray = movie.getJSONArray("actors");
			for (int i = 0; i < actorArray.length(); i++) {
				// A missing key in any single actor or role entry aborts the whole parse, not just
				// that entry.
				JSONObject actorJson = (JSONObject) actorArray.get(i);
				Story actor = new Story();
				actor.name = actorJson.getString("name");
				actor.imageUrl = actorJson.getString("portrait");
				actor.linkUrl = actorJson.getString("url");
				actors.add(actor);
			}
			

			JSONArray roleArray = movie.getJSONArray("roles");
			for (int i = 0; i < roleArray.length(); i++) {
				JSONObject roleJson = (JSONObject) roleArray.get(i);
				Detail role = new Detail();
				role.name = roleJson.getString("name");
				role.imageUrl = roleJson.getString("photo");
				role.linkUrl = roleJson.getString("url");
				roles.add(role);
			}

			Info info = new Info();
			JSONObject quiz = movie.getJSONObject("quiz");
			info.linkUrl = quiz.getString("url");
			info.imageUrl = quiz.getString("cover_url");
			info.description = quiz.getString("title");

			
			contentData.setInfo(info);
			contentData.setItem(item);
			contentData.setRoles(roles);
			contentData.setActors(actors);
			contentData.setTag(tag);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes straight into the passed object, so if a later key is missing, the setters that
	 * already ran keep their new values and the rest keep their old ones.
	 */
	public static void parseEpisode(Object json, Category episode) {
		JSONObject episodeData = (JSONObject) json;
		try {
			episode.setTitle(episodeData.getString("name"));
			episode.setStory(episodeData.getString("story"));
			episode.setNumber(episodeData.getInt("num"));
			episode.setUrl(episodeData.getString("url"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The story text becomes the Episode title. The count is assigned only after the loop, so a
	 * bad entry makes the method return 0 even though the entries before it were already appended
	 * to the list.
	 */
	public static int parseStories(Object json, List<Episode> stories) {
		JSONObject storiesData = (JSONObject) json;
		
		int recordCount = 0;
		try {
			JSONArray storyArray = storiesData.getJSONArray("stories");
			for (int i = 0; i < storyArray.length(); i++) {
				JSONObject jsonObject = storyArray.getJSONObject(i);
				Episode story = new Episode();
				story.setNumber(jsonObject.getInt("num"));
				story.setTitle(jsonObject.getString("story"));
				stories.add(story);
			}
			recordCount = storyArray.length();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return recordCount;
	}
	
	public static class PictureUrls {
		public String thumb;
		public String picture;
	}
	
	/**
	 * Groups pictures three to a PictureItem and returns the number of pictures, not rows. With
	 * five pictures, indexes 0 to 2 form one full row, then 3 and 4 form a second row whose third
	 * slot is empty, giving two items and a return value of 5.
	 */
	public static int parsePictures(Object json, List<PictureItem> pictures) {
		JSONObject picturesData = (JSONObject) json;
		int length = 0;

		try {
			JSONArray pictureArray = picturesData.getJSONArray("pictures");
			length = pictureArray.length();
			
			PictureUrls[] row = new PictureUrls[3];
			// Counts the slots already filled in the current row; because it resets after every
			// third picture it always equals i % 3, which keeps row[i % 3] in step with it.
			int number = 0;
			
			for (int i = 0; i < pictureArray.length(); i++) {
				PictureUrls picture = new PictureUrls();
				JSONObject jsonObject = pictureArray.getJSONObject(i);
				picture.thumb = jsonObject.getString("thumb");
				picture.picture = jsonObject.getString("picture");
				
				row[i % 3] = picture;

				// A row is emitted when its third slot is filled or the input runs out; in the
				// second case, fresh PictureUrls fill the unused slots so their thumb and picture
				// read as null.
				if (number == 2 || i == pictureArray.length() - 1) {
					if (number == 0) {
						row[1] = new PictureUrls();
						row[2] = new PictureUrls();
					}
					
					if (number == 1) {
						row[2] = new PictureUrls();
					}
					
					pictures.add(new PictureItem(row[0].thumb, row[1].thumb, row[2].thumb,
							row[0].picture, row[1].picture, row[2].picture));
					
					// PictureItem has already received these strings, so clearing the fields here
					// does not change the item just added.
					row[0].thumb = null;
					row[1].thumb = null;
					row[2].thumb = null;
					row[0].picture = null;
					row[1].picture = null;
					row[2].picture = null;
					number = 0;
				} else {
					number++;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return length;
	}
	
	/**
	 * Each element is read in its own try, so a failing element is skipped and the remaining ones
	 * are still copied.
	 */
	public static void parseStringList(Object json, List<String> lines) {
		JSONArray lineArray = (JSONArray) json;

		for (int i = 0; i < lineArray.length(); i++) {
			try {
				lines.add(lineArray.getString(i));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Padding adds 38 minus the array length blank entries, and nothing when the array has 38 or
	 * more. Objects whose url fails are skipped without a blank, so 30 objects with 2 failures
	 * give 28 URLs plus 8 blanks, 36 entries in all.
	 */
	public static void parseEpisodeUrls(Object json, List<String> lines) {
		JSONArray lineArray = (JSONArray) json;

		for (int i = 0; i < lineArray.length(); i++) {
			try {
				JSONObject urlObject = lineArray.getJSONObject(i);
				lines.add(urlObject.getString("url"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		for (int i = 0; i < 38 - lineArray.length(); i++) {
			lines.add("");
		}
	}
	
	/**
	 * A failing object is skipped, but the return value is always the full array length, so it can
	 * be larger than the number of items actually added.
	 */
	public static int parseVideoLinks(Object json, List<VideoItem> lines) {
		JSONArray masterArray = (JSONArray) json;
		
		for (int i = 0; i < masterArray.length(); i++) {
			try {
				JSONObject lineObj = masterArray.getJSONObject(i);
				VideoItem item = new VideoItem();
				item.title = lineObj.getString("title");
				item.imageUrl = lineObj.getString("thumb");
				item.url = lineObj.getString("url");
				lines.add(item);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return masterArray.length();
	}
	
}

/*
 * A plain holder for one news article's fields, each a String with a getter and a setter. The
 * counts and the publish date are kept as text exactly as set; nothing is parsed or checked.
 */
package com.sylevo.thegroup;

public class News {
	private String ArticleID;
	private String Article_Title;
	private String Article_PublishedDateView;
	/**
	 * Read and comment counts are Strings, so any number arithmetic needs the caller to parse them
	 * first.
	 */
	private String Article_ReadCount;
	private String Article_CommentsCount;
	/**
	 * Holds whatever thumbnail value is set; this class does not load or check it.
	 */
	private String Article_ImageThumb;
	private String Article_IsWrittenBy;
public String getArticleID() {
	return ArticleID;
}
public void setArticleID(String articleID) {
	ArticleID = articleID;
}
public String getArticle_Title() {
	return Article_Title;
}
public void setArticle_Title(String article_Title) {
	Article_Title = article_Title;
}
public String getArticle_PublishedDateView() {
	return Article_PublishedDateView;
}
public void setArticle_PublishedDateView(String article_PublishedDateView) {
	Article_PublishedDateView = article_PublishedDateView;
}
public String getArticle_ReadCount() {
	return Article_ReadCount;
}
public void setArticle_ReadCount(String article_ReadCount) {
	Article_ReadCount = article_ReadCount;
}
public String getArticle_CommentsCount() {
	return Article_CommentsCount;
}
public void setArticle_CommentsCount(String article_CommentsCount) {
	Article_CommentsCount = article_CommentsCount;
}
public String getArticle_ImageThumb() {
	return Article_ImageThumb;
}
public void setArticle_ImageThumb(String article_ImageThumb) {
	Article_ImageThumb = article_ImageThumb;
}
public String getArticle_IsWrittenBy() {
	return Article_IsWrittenBy;
}
public void setArticle_IsWrittenBy(String article_IsWrittenBy) {
	Article_IsWrittenBy = article_IsWrittenBy;
}

}

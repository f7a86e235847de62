/*
 * Holds a user's profile as a plain bean: scalar values such as nickname, height and birthday, and
 * per-category picks. Most categories carry picks as display text, an _ids string and, for many, a
 * free-text custom_ string, plus an ItemoptionB or SexoptionB object holding that category's
 * choices. The class has no logic of its own. Each getter returns the stored value and each setter
 * replaces it without checks, so values are only as valid as whatever fills them. Nothing is
 * synchronized, so an instance shared between threads needs outside coordination. Field names keep
 * snake_case, and the accessor names repeat that spelling after get or set.
 */
package com.app.model.protocol;

import java.io.Serializable;

/**
 * Describe:用户信息编辑页面返回
 */
public class UserEditeBackB extends BaseProtocol implements Serializable{

    /**
     * Display text for movies, books and footprints. Each also has a custom_ string, an _ids
     * string and an _options object further down. These are separate fields, and no setter keeps
     * them in step with one another.
     */
    private String movies;
    private String books;
    private String footprints;
    /**
     * Free-text entries per category. custom_movies belongs to this group but is declared lower
     * down among the accessors; Java allows this, since the position of a field in the class body
     * does not affect the methods that use it.
     */
    private String custom_books;
    private String custom_footprints;
    private String custom_characters;
    private String custom_sports;
    private String custom_musics;
    private String custom_foods;
    private String custom_opposites;


    /**
     * Industry and constellation each have an _ids string and a text string, with an _options
     * object below but no custom_ field. This class does not fix the format of any _ids string,
     * such as how several ids would be joined.
     */
    private String industry_ids;
    private String industry;
    private String constellation_ids;
    private String constellation;

    /**
     * Characters, sports, musics, foods and opposites follow the same _ids-plus-text shape. Each
     * also has a custom_ string above and an _options object below.
     */
    private String characters_ids;
    private String characters;
    private String sports_ids;
    private String sports;
    private String musics_ids;
    private String musics;
    private String foods_ids;
    private String foods;
    private String opposites_ids;
    private String opposites;
    /**
     * Free-text tags with no matching _ids or _options field.
     */
    private String custom_tags;

    /**
     * Choice sets per category. These and the other object fields start as null, so callers must
     * check them before reading into them.
     */
    private ItemoptionB industry_options;
    private ItemoptionB constellation_options;
    private ItemoptionB characters_options;
    private ItemoptionB sports_options;
    private ItemoptionB musics_options;
    private ItemoptionB foods_options;
    private ItemoptionB opposites_options;


    private String often_regions;  //地区范围
    private String custom_interests;//自定义兴趣
    private String region;//历地点
    /**
     * Selected-id strings for interests, speaking, movies, books and footprints, each paired with
     * the text field of the same stem. Interests also pairs with custom_interests above.
     */
    private String interests_ids;
    private String speaking_ids;
    private String movies_ids;
    private String books_ids;
    private String footprints_ids;
    private ItemoptionB movies_options;
    private ItemoptionB books_options;
    private ItemoptionB footprints_options;

    /**
     * purpose_ids, sexual_orientation_ids and marriage_ids each pair with a text field and an
     * _options field. language_ids pairs only with language and has no _options field in this
     * class.
     */
    private String purpose_ids;//目的
    private String sexual_orientation_ids;//性取向
    private String language_ids;//语言
    private String marriage_ids;//婚姻状况
    private String language;
    /**
     * The choices for country_id use SexoptionB, the same type as sex_options, rather than
     * ItemoptionB. These two are the only SexoptionB fields here.
     */
    private SexoptionB country_id_options;
    /**
     * The int fields id, sex, height, weight and country_id read as 0 until set. For example, if
     * nothing ever calls setHeight, getHeight() returns 0, and the class cannot tell that apart
     * from a real 0.
     */
    private int id;     //用户id
    private int sex;    //性别
    /**
     * Text form of sex, kept apart from the int code; setting one never updates the other.
     */
    private String sex_text;
    private String nickname;    //用户昵称
    private String login_name;  //账号

    private int height;  //身高
    private int weight;  //体重
    private String birthday;//生日
    /**
     * Numeric country code, stored independently of the country text.
     */
    private int country_id;
    private String country;
    private String monologue;//个人独白
    private String speaking;
    private String sexual_orientation;//性取向
    private String purpose;//目的
    private String interests; //兴趣爱好
    private String marriage;//婚姻状况
    /**
     * Because the class implements Serializable, Java serialization of an instance also writes
     * each non-null ItemoptionB and SexoptionB field. Those types must therefore be serializable,
     * or writing fails with NotSerializableException. If BaseProtocol is not Serializable, its
     * fields are not written, and it needs an accessible no-arg constructor for reading back.
     */
    private SexoptionB sex_options;//性别数组
    private ItemoptionB  sexual_orientation_options;//性取向数组
    private ItemoptionB purpose_options;//目的
    private ItemoptionB   interests_options;//兴趣爱好
    private ItemoptionB   speaking_options;//可以沟通的语言


    private ItemoptionB   marriage_options;//婚姻状况

    /**
     * The accessors below are plain field reads and writes with no copying or validation. A setter
     * keeps the caller's reference, so later changes made to a shared ItemoptionB are visible
     * through the matching getter.
     */
    public String getMovies() {
        return movies;
    }

    public void setMovies(String movies) {
        this.movies = movies;
    }

    public String getBooks() {
        return books;
    }

    public void setBooks(String books) {
        this.books = books;
    }

    public String getFootprints() {
        return footprints;
    }

    public void setFootprints(String footprints) {
        this.footprints = footprints;
    }

    /**
     * Reads custom_movies, whose declaration sits further down; a forward reference like this is
     * legal inside a method body.
     */
    public String getCustom_movies() {
        return custom_movies;
    }

    public void setCustom_movies(String custom_movies) {
        this.custom_movies = custom_movies;
    }

    public String getCustom_books() {
        return custom_books;
    }

    public void setCustom_books(String custom_books) {
        this.custom_books = custom_books;
    }

    public String getCustom_footprints() {
        return custom_footprints;
    }

    public void setCustom_footprints(String custom_footprints) {
        this.custom_footprints = custom_footprints;
    }

    /**
     * Moving this declaration does not change behaviour. Adding, removing or renaming fields does
     * change the computed serialization id, though, because the class declares no
     * serialVersionUID.
     */
    private String custom_movies;




    public String getCustom_characters() {
        return custom_characters;
    }

    public void setCustom_characters(String custom_characters) {
        this.custom_characters = custom_characters;
    }

    public String getCustom_sports() {
        return custom_sports;
    }

    public void setCustom_sports(String custom_sports) {
        this.custom_sports = custom_sports;
    }

    public String getCustom_musics() {
        return custom_musics;
    }

    public void setCustom_musics(String custom_musics) {
        this.custom_musics = custom_musics;
    }

    public String getCustom_foods() {
        return custom_foods;
    }

    public void setCustom_foods(String custom_foods) {
        this.custom_foods = custom_foods;
    }

    public String getCustom_opposites() {
        return custom_opposites;
    }

    public void setCustom_opposites(String custom_opposites) {
        this.custom_opposites = custom_opposites;
    }

    /**
     * Each _ids setter is independent of the matching text setter. Updating industry_ids leaves
     * industry holding the old text until setIndustry is also called.
     */
    public String getIndustry_ids() {
        return industry_ids;
    }

    public void setIndustry_ids(String industry_ids) {
        this.industry_ids = industry_ids;
    }

    public String getIndustry() {
        return industry;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public String getConstellation_ids() {
        return constellation_ids;
    }

    public void setConstellation_ids(String constellation_ids) {
        this.constellation_ids = constellation_ids;
    }

    public String getConstellation() {
        return constellation;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    public String getCharacters_ids() {
        return characters_ids;
    }

    public void setCharacters_ids(String characters_ids) {
        this.characters_ids = characters_ids;
    }

    public String getCharacters() {
        return characters;
    }

    public void setCharacters(String characters) {
        this.characters = characters;
    }

    public String getSports_ids() {
        return sports_ids;
    }

    public void setSports_ids(String sports_ids) {
        this.sports_ids = sports_ids;
    }

    public String getSports() {
        return sports;
    }

    public void setSports(String sports) {
        this.sports = sports;
    }

    public String getMusics_ids() {
        return musics_ids;
    }

    public void setMusics_ids(String musics_ids) {
        this.musics_ids = musics_ids;
    }

    public String getMusics() {
        return musics;
    }

    public void setMusics(String musics) {
        this.musics = musics;
    }

    public String getFoods_ids() {
        return foods_ids;
    }

    public void setFoods_ids(String foods_ids) {
        this.foods_ids = foods_ids;
    }

    public String getFoods() {
        return foods;
    }

    public void setFoods(String foods) {
        this.foods = foods;
    }

    public String getOpposites_ids() {
        return opposites_ids;
    }

    public void setOpposites_ids(String opposites_ids) {
        this.opposites_ids = opposites_ids;
    }

    public String getOpposites() {
        return opposites;
    }

    public void setOpposites(String opposites) {
        this.opposites = opposites;
    }

    public String getCustom_tags() {
        return custom_tags;
    }

    public void setCustom_tags(String custom_tags) {
        this.custom_tags = custom_tags;
    }

    /**
     * The option getters return the stored object itself, or null if it was never set.
     */
    public ItemoptionB getIndustry_options() {
        return industry_options;
    }

    public void setIndustry_options(ItemoptionB industry_options) {
        this.industry_options = industry_options;
    }

    public ItemoptionB getConstellation_options() {
        return constellation_options;
    }

    public void setConstellation_options(ItemoptionB constellation_options) {
        this.constellation_options = constellation_options;
    }

    public ItemoptionB getCharacters_options() {
        return characters_options;
    }

    public void setCharacters_options(ItemoptionB characters_options) {
        this.characters_options = characters_options;
    }

    public ItemoptionB getSports_options() {
        return sports_options;
    }

    public void setSports_options(ItemoptionB sports_options) {
        this.sports_options = sports_options;
    }

    public ItemoptionB getMusics_options() {
        return musics_options;
    }

    public void setMusics_options(ItemoptionB musics_options) {
        this.musics_options = musics_options;
    }

    public ItemoptionB getFoods_options() {
        return foods_options;
    }

    public void setFoods_options(ItemoptionB foods_options) {
        this.foods_options = foods_options;
    }

    public ItemoptionB getOpposites_options() {
        return opposites_options;
    }

    public void setOpposites_options(ItemoptionB opposites_options) {
        this.opposites_options = opposites_options;
    }

    public String getOften_regions() {
        return often_regions;
    }

    public void setOften_regions(String often_regions) {
        this.often_regions = often_regions;
    }

    public String getCustom_interests() {
        return custom_interests;
    }

    public void setCustom_interests(String custom_interests) {
        this.custom_interests = custom_interests;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getInterests_ids() {
        return interests_ids;
    }

    public void setInterests_ids(String interests_ids) {
        this.interests_ids = interests_ids;
    }

    public String getSpeaking_ids() {
        return speaking_ids;
    }

    public void setSpeaking_ids(String speaking_ids) {
        this.speaking_ids = speaking_ids;
    }

    public String getMovies_ids() {
        return movies_ids;
    }

    public void setMovies_ids(String movies_ids) {
        this.movies_ids = movies_ids;
    }

    public String getBooks_ids() {
        return books_ids;
    }

    public void setBooks_ids(String books_ids) {
        this.books_ids = books_ids;
    }

    public String getFootprints_ids() {
        return footprints_ids;
    }

    public void setFootprints_ids(String footprints_ids) {
        this.footprints_ids = footprints_ids;
    }

    public ItemoptionB getMovies_options() {
        return movies_options;
    }

    public void setMovies_options(ItemoptionB movies_options) {
        this.movies_options = movies_options;
    }

    public ItemoptionB getBooks_options() {
        return books_options;
    }

    public void setBooks_options(ItemoptionB books_options) {
        this.books_options = books_options;
    }

    public ItemoptionB getFootprints_options() {
        return footprints_options;
    }

    public void setFootprints_options(ItemoptionB footprints_options) {
        this.footprints_options = footprints_options;
    }

    public String getPurpose_ids() {
        return purpose_ids;
    }

    public void setPurpose_ids(String purpose_ids) {
        this.purpose_ids = purpose_ids;
    }

    public String getSexual_orientation_ids() {
        return sexual_orientation_ids;
    }

    public void setSexual_orientation_ids(String sexual_orientation_ids) {
        this.sexual_orientation_ids = sexual_orientation_ids;
    }

    public String getLanguage_ids() {
        return language_ids;
    }

    public void setLanguage_ids(String language_ids) {
        this.language_ids = language_ids;
    }

    public String getMarriage_ids() {
        return marriage_ids;
    }

    public void setMarriage_ids(String marriage_ids) {
        this.marriage_ids = marriage_ids;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * Returns a SexoptionB, unlike the other _options getters apart from getSex_options.
     */
    public SexoptionB getCountry_id_options() {
        return country_id_options;
    }

    public void setCountry_id_options(SexoptionB country_id_options) {
        this.country_id_options = country_id_options;
    }

    /**
     * Returns 0 when no id was set, because int fields start at 0.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSex() {
        return sex;
    }

    /**
     * Stores the int code without checking it against sex_options and without updating sex_text.
     */
    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getSex_text() {
        return sex_text;
    }

    public void setSex_text(String sex_text) {
        this.sex_text = sex_text;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getLogin_name() {
        return login_name;
    }

    public void setLogin_name(String login_name) {
        this.login_name = login_name;
    }

    public int getHeight() {
        return height;
    }

    /**
     * No units or ranges are enforced; setHeight and setWeight accept any int, including
     * negatives.
     */
    public void setHeight(int height) {
        this.height = height;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public String getBirthday() {
        return birthday;
    }

    /**
     * Birthday is kept as text with no date parsing, so a string in any format passes through
     * unchanged.
     */
    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getCountry_id() {
        return country_id;
    }

    public void setCountry_id(int country_id) {
        this.country_id = country_id;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getMonologue() {
        return monologue;
    }

    public void setMonologue(String monologue) {
        this.monologue = monologue;
    }

    public String getSpeaking() {
        return speaking;
    }

    public void setSpeaking(String speaking) {
        this.speaking = speaking;
    }

    public String getSexual_orientation() {
        return sexual_orientation;
    }

    public void setSexual_orientation(String sexual_orientation) {
        this.sexual_orientation = sexual_orientation;
    }

    public String getPurpose() {
        return purpose;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    public String getInterests() {
        return interests;
    }

    public void setInterests(String interests) {
        this.interests = interests;
    }

    public String getMarriage() {
        return marriage;
    }

    public void setMarriage(String marriage) {
        this.marriage = marriage;
    }

    public SexoptionB getSex_options() {
        return sex_options;
    }

    public void setSex_options(SexoptionB sex_options) {
        this.sex_options = sex_options;
    }

    public ItemoptionB getSexual_orientation_options() {
        return sexual_orientation_options;
    }

    public void setSexual_orientation_options(ItemoptionB sexual_orientation_options) {
        this.sexual_orientation_options = sexual_orientation_options;
    }

    public ItemoptionB getPurpose_options() {
        return purpose_options;
    }

    public void setPurpose_options(ItemoptionB purpose_options) {
        this.purpose_options = purpose_options;
    }

    public ItemoptionB getInterests_options() {
        return interests_options;
    }

    public void setInterests_options(ItemoptionB interests_options) {
        this.interests_options = interests_options;
    }

    public ItemoptionB getMarriage_options() {
        return marriage_options;
    }

    public void setMarriage_options(ItemoptionB marriage_options) {
        this.marriage_options = marriage_options;
    }

    /**
     * The speaking_options accessors sit apart from the other option accessors; method order has
     * no effect on behaviour.
     */
    public ItemoptionB getSpeaking_options() {
        return speaking_options;
    }

    public void setSpeaking_options(ItemoptionB speaking_options) {
        this.speaking_options = speaking_options;
    }
}

/*
 * Models one page of search hits: limit and offset as text, total as an int, and a list of Hits.
 * Each hit carries search metadata (_id, _index, _type, _score), an optional Fields object with a
 * title list, and a Source with the document body, community ids and attachments. References run
 * downward only: page to hits, hit to source and fields, source to its lists. The
 * underscore-prefixed field names carry into accessors such as get_id().
 */
package com.evdavia.main.models;

import java.util.List;

public class SearchSuggesstionModel {
    /**
     * limit and offset are Strings while total is an int, so paging needs parsing. For example,
     * offset "20" and limit "10" give a next offset of 30 only after Integer.parseInt on both, and
     * 30 >= total means there are no more hits.
     */
    public String limit;

    /**
     * Defaults to 0 when never set, which looks the same as a search that found nothing.
     */
    public int total;

    public String offset;

    /**
     * Null until assigned, which is different from an empty list. Guard before iterating.
     */
    public List<Hits> hits;

    public String getLimit(){
        return this.limit;
    }
    public void setLimit(String limit){
        this.limit = limit;
    }
    public int getTotal(){
        return this.total;
    }
    public void setTotal(int total){
        this.total = total;
    }
    public String getOffset(){
        return this.offset;
    }
    public void setOffset(String offset){
        this.offset = offset;
    }
    public List<Hits> getHits(){
        return this.hits;
    }
    public void setHits(List<Hits> hits){
        this.hits = hits;
    }

    /**
     * Static, so a hit can be created without an outer page object. The explicit empty constructor
     * does nothing beyond what the default one would.
     */
    public static class Hits {

        public Hits(){
        }


        public Source _source;

        public String _type;

        public String _id;

        public String _index;

        /**
         * The hit's relevance, a fractional number as search engines send it.
         */
        public float _score;

        public Fields fields;

        public Source get_source(){
            return this._source;
        }
        public void set_source(Source _source){
            this._source = _source;
        }
        public String get_type(){
            return this._type;
        }
        public void set_type(String _type){
            this._type = _type;
        }
        public String get_id(){
            return this._id;
        }
        public void set_id(String _id){
            this._id = _id;
        }
        public String get_index(){
            return this._index;
        }
        public void set_index(String _index){
            this._index = _index;
        }
        /**
         * Returns the primitive, so an unset score reads as 0.0f rather than null.
         */
        public float get_score(){
            return this._score;
        }
        public void set_score(float _score){
            this._score = _score;
        }
        public Fields getFields(){
            return this.fields;
        }
        public void setFields(Fields fields){
            this.fields = fields;
        }

        /**
         * Here dctitle is a list of strings, while Source.dctitle is a single String. Code showing
         * a title must pick one, and either may be null.
         */
        public static class Fields {

            public List<String> dctitle;

            public List<String> getDctitle(){
                return this.dctitle;
            }
            public void setDctitle(List<String> dctitle){
                this.dctitle = dctitle;
            }
        }

        /**
         * The document content of one hit. contenttype and fk_contenttypeid are kept side by side,
         * and no code keeps them in step.
         */
        public static class Source {

            public Source (){
            }

            public String contenttype;

            public String fk_contenttypeid;

            public String contentbody;

            /**
             * Returns the stored list by reference, or null if unset. Changes made through it
             * alter this Source.
             */
            public List<Communityid> getCommunityid() {
                return communityid;
            }

            public void setCommunityid(List<Communityid> communityid) {
                this.communityid = communityid;
            }

            /**
             * Each entry wraps a single fk_communityid string. Getting the raw ids means looping
             * over the list and calling getFk_communityid on each entry.
             */
            public List<Communityid> communityid;

            public String url;

            public String contentid;

            public String getDctitle() {
                return dctitle;
            }

            public void setDctitle(String dctitle) {
                this.dctitle = dctitle;
            }

            public String dctitle;

            public List<Attachments> getAttachments() {
                return attachments;
            }

            public void setAttachments(List<Attachments> attachments) {
                this.attachments = attachments;
            }

            public List<Attachments> attachments;

            public String getContenttype(){
                return this.contenttype;
            }
            public void setContenttype(String contenttype){
                this.contenttype = contenttype;
            }
            public String getFk_contenttypeid(){
                return this.fk_contenttypeid;
            }
            public void setFk_contenttypeid(String fk_contenttypeid){
                this.fk_contenttypeid = fk_contenttypeid;
            }
            public String getContentbody(){
                return this.contentbody;
            }
            public void setContentbody(String contentbody){
                this.contentbody = contentbody;
            }
            public String getUrl(){
                return this.url;
            }
            public void setUrl(String url){
                this.url = url;
            }
            public String getContentid(){
                return this.contentid;
            }
            public void setContentid(String contentid){
                this.contentid = contentid;
            }


            /**
             * A one-field wrapper around a community id string. Its empty constructor adds nothing
             * beyond the default one.
             */
            public static class Communityid {

                public Communityid(){
                }



                public String fk_communityid;

                public String getFk_communityid(){
                    return this.fk_communityid;
                }
                public void setFk_communityid(String fk_communityid){
                    this.fk_communityid = fk_communityid;
                }
            }


            /**
             * Describes one attachment through several overlapping fields: content and
             * contentbody, content_type and contenttype, and file, fileurl and uploadedfilename.
             * Each has its own accessor, and none is derived from another, so setting one leaves
             * the others unchanged.
             */
            public static class Attachments {

                public Attachments(){
                }

                public String contentbody;

                public String fileid;

                public String extension;

                public String file;

                public String name;

                public String dctitle;

                public String getUploadedfilename() {
                    return uploadedfilename;
                }

                public void setUploadedfilename(String uploadedfilename) {
                    this.uploadedfilename = uploadedfilename;
                }

                public String uploadedfilename;

                /**
                 * Returns a flag set only by callers, false by default. Nothing here checks it
                 * against whether the other fields are actually null.
                 */
                public boolean getIsAttachmentNull() {
                    return isAttachmentNull;
                }

                public void setIsAttachmentNull(boolean isAttachmentNull) {
                    this.isAttachmentNull = isAttachmentNull;
                }

                public boolean isAttachmentNull;
                public String contenttype;

                public String getContent() {
                    return content;
                }

                public void setContent(String content) {
                    this.content = content;
                }

                public String content;


                /**
                 * Reads content_type, which is a different field from contenttype. That one is
                 * reached only through getSourceContentType.
                 */
                public String getContent_type() {
                    return content_type;
                }

                public void setContent_type(String content_type) {
                    this.content_type = content_type;
                }

                public String content_type;
                public String contentid;

                /**
                 * The accessor is spelled FileUrl while the field is fileurl. Only the case
                 * differs.
                 */
                public String getFileUrl() {
                    return fileurl;
                }

                public void setFileUrl(String fileurl) {
                    this.fileurl = fileurl;
                }

                public String fileurl;

                public String getContentbody(){
                    return this.contentbody;
                }
                public void setContentbody(String contentbody){
                    this.contentbody = contentbody;
                }
                public String getFileid(){
                    return this.fileid;
                }
                public void setFileid(String fileid){
                    this.fileid = fileid;
                }
                public String getExtension(){
                    return this.extension;
                }
                public void setExtension(String extension){
                    this.extension = extension;
                }
                public String getFile(){
                    return this.file;
                }
                public void setFile(String file){
                    this.file = file;
                }
                public String getName(){
                    return this.name;
                }
                public void setName(String name){
                    this.name = name;
                }
                public String getDctitle(){
                    return this.dctitle;
                }
                public void setDctitle(String dctitle){
                    this.dctitle = dctitle;
                }
                /**
                 * This pair reads and writes contenttype, but the setter is spelled
                 * setSourceContenttype with a lower-case t. The getter and setter names therefore
                 * do not match exactly, which matters when searching or renaming.
                 */
                public String getSourceContentType(){
                    return this.contenttype;
                }
                public void setSourceContenttype(String contenttype){
                    this.contenttype = contenttype;
                }
                public String getContentid(){
                    return this.contentid;
                }
                public void setContentid(String contentid){
                    this.contentid = contentid;
                }
            }
        }
    }
}

/*
 * Member points result holding name, score, url and myRed strings; unlike the other entity classes
 * here, it does not implement Serializable.
 */
package com.oblenex.qnb.entity;

public class PointsResult {

    /**
     * member_name, member_scores, url, myRed
     */
    private String memberName;
    private String memberScores;
    private String url;
    private String myRed;

    public String getMyRed() {
        return myRed;
    }

    public void setMyRed(String myRed) {
        this.myRed = myRed;
    }


    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getMemberScores() {
        return memberScores;
    }

    public void setMemberScores(String memberScores) {
        this.memberScores = memberScores;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Uses the snake_case names member_name and member_scores from the field comment, under the
     * label "MyPoints", and prints null fields as 'null'.
     */
    @Override
    public String toString() {
        return "MyPoints{" +
                "member_name='" + memberName + '\'' +
                ", member_scores='" + memberScores + '\'' +
                ", url='" + url + '\'' +
                ", myRed='" + myRed + '\'' +

                '}';
    }
}

/*
 * Describes one monetization entry (name, image, web URL, weight, offers and benefits) and parses
 * a list of them from the JSON array named by listKey. The parser fills a caller-supplied map
 * keyed by type, and that map also decides which elements are new. Offers and benefits are read
 * only for the member-list key. Ordering is by weight: compareTo ranks entries, and the list
 * getters sort offers and benefits in place before returning them.
 */
package com.lantazo.ring.monetization.model;

import com.lantazo.utils.AppConstants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MonetizationDTO implements Comparable<MonetizationDTO>, Serializable {
    private String name;
    private String webUrl;
    private String image;
    private int weight;
    /**
     * Both lists start empty, so an entry parsed without offers or benefits, or under another list
     * key, keeps empty lists rather than null.
     */
    private ArrayList<Offer> offerList = new ArrayList<>();
    private ArrayList<Benefit> benefitsList = new ArrayList<>();

    /**
     * Returns only the entries added by this call, and each of them is also put into
     * monetizationHashMap under its type. A type already in the map is skipped, so across repeated
     * calls the first entry seen for a type is kept. A null jobj, or a missing or empty array,
     * gives an empty list.
     */
    public static ArrayList<MonetizationDTO> parseMonetaizationDTO(JSONObject jobj, HashMap<Integer, MonetizationDTO> monetizationHashMap, String listKey) {
        ArrayList<MonetizationDTO> monetizationList = new ArrayList<>();
        if (jobj != null) {
            JSONArray monetizationArray = jobj.optJSONArray(listKey);
            if (monetizationArray != null) {
                try {
                    if (monetizationArray.length() > 0) {
                        for (int i = 0; i < monetizationArray.length(); i++) {
                            JSONObject jsonObject = monetizationArray.getJSONObject(i);
                            int type = jsonObject.optInt("type");
                            // Only types 1 through 11 are kept. A type of 0 (also the optInt
                            // default for a missing "type"), a negative type, or 12 and upward is
                            // dropped, so an element with type 12 never reaches the map.
                            if (type > 0 && type <= 11) {
                                if (!monetizationHashMap.containsKey(type)) {
                                    final MonetizationDTO monetizationDTO = new MonetizationDTO();
                                    monetizationDTO.setName(jsonObject.optString("nm"));
                                    monetizationDTO.setImage(jsonObject.optString("img"));
                                    monetizationDTO.setWeight(jsonObject.optInt("wgt"));
                                    monetizationDTO.setWebUrl(jsonObject.optString("webUrl"));
                                    monetizationDTO.setType(type);
                                    monetizationDTO.setTargetId(jsonObject.optLong("trgtId"));
                                    // Offers and benefits are parsed only in this branch, for the
                                    // member-list key; other keys give entries with the header
                                    // fields alone.
                                    if (listKey == "mmbrLst") {
                                        JSONArray offerArray = jsonObject.optJSONArray("ofrLst");
                                        if (offerArray != null && offerArray.length() > 0) {
                                            ArrayList<Offer> offerList = new ArrayList<>();
                                            // A malformed offer element ends the offer loop
                                            // through this catch, but the offers read before it
                                            // are still set on the entry; the benefit loop below
                                            // behaves the same way.
                                            try {
                                                for (int k = 0; k < offerArray.length(); k++) {
                                                    JSONObject offerObject = offerArray.getJSONObject(k);
                                                    Offer offer = new Offer();
                                                    offer.setName(offerObject.optString("nm"));
                                                    offer.setDescription(offerObject.optString(AppConstants.KEY_DESCRIPTION));
                                                    offer.setWeight(offerObject.optInt("wgt"));
                                                    offer.setType(offerObject.optInt("type"));
                                                    // Each offer records the type of the entry that owns
                                                    // it.
                                                    offer.setMonetizationType(type);
                                                    if (offerObject.has("prdct")) {
                                                        ProductInfo productInfo = new ProductInfo();
                                                        JSONObject productObj = offerObject.getJSONObject("prdct");
                                                        productInfo.setProductId(productObj.optInt(AppConstants.KEY_PRODUCT_ID));
                                                        productInfo.setProductPrice(productObj.optDouble(AppConstants.KEY_PRODUCT_PRICE));
                                                        offer.setProductInfo(productInfo);
                                                    }
                                                    offerList.add(offer);
                                                }
                                            } catch (Exception ignored) {

                                            }
                                            monetizationDTO.setOfferList(offerList);
                                        }

                                        JSONArray benefitArray = jsonObject.optJSONArray("bnfts");
                                        if (benefitArray != null && benefitArray.length() > 0) {
                                            ArrayList<Benefit> benefitList = new ArrayList<>();
                                            try {
                                                for (int j = 0; j < benefitArray.length(); j++) {
                                                    JSONObject benefitObj = benefitArray.getJSONObject(j);
                                                    Benefit benefit = new Benefit();
                                                    benefit.setDescription(benefitObj.optString(AppConstants.KEY_DESCRIPTION));
                                                    benefit.setTitle(benefitObj.optString("ttl"));
                                                    benefit.setImageUrl(benefitObj.optString("img"));
                                                    benefit.setWeight(benefitObj.optInt("wgt"));
                                                    benefitList.add(benefit);
                                                }
                                            } catch (Exception ignored) {

                                            }
                                            monetizationDTO.setBenefitsList(benefitList);
                                        }
                                    }
                                    // The entry goes into the map and the list only after its
                                    // offers and benefits are parsed. If the outer catch ends the
                                    // loop, entries already added stay in both.
                                    monetizationHashMap.put(type, monetizationDTO);
                                    monetizationList.add(monetizationDTO);
                                }
                            }
                        }
                    }
                } catch (Exception ignored) {

                }
            }
        }
        return monetizationList;
    }

    /**
     * Orders ascending by weight, so weight 3 sorts before weight 5, and equal weights compare as
     * 0.
     */
    @Override
    public int compareTo(MonetizationDTO monetizationDTO) {
        return Integer.valueOf(weight).compareTo(monetizationDTO.getWeight());
    }

    /**
     * Sorts the stored list in place on every call and returns that same list, so callers see
     * weight order and share the entry's list. The list must not be null, because Collections.sort
     * needs an actual list.
     */
    public ArrayList<Benefit> getBenefitsList() {
        Collections.sort(benefitsList);
        return benefitsList;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    /**
     * Applies the same in-place weight sort to the offers each time it is called.
     */
    public ArrayList<Offer> getOfferList() {
        Collections.sort(offerList);
        return offerList;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public int getWeight() {
        return weight;
    }

    public void setBenefitsList(ArrayList<Benefit> benefitsList) {
        this.benefitsList = benefitsList;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOfferList(ArrayList<Offer> offerList) {
        this.offerList = offerList;
    }

    public void setTargetId(long targetId) {
    }

    public void setType(int type) {
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }
}

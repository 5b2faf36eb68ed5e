/*
 * Copies a Fixture into the next free DMX channel block and gives the copy a new name that no
 * other fixture uses. It then persists the copy through FixtureDAO. If the original name ends in
 * digits, the copy gets the next free number with the same zero padding. Otherwise the copy gets
 * the original name with "2" appended.
 */
package com.belvotix.arq.service;

import com.belvotix.arq.model.ArqDefaults;
import com.belvotix.arq.model.entity.Fixture;
import com.belvotix.arq.service.dao.FixtureDAO;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.ejb.Stateless;
import javax.inject.Inject;

/**
 * Serviço para Fixture.
 *
 */
@Stateless
public class FixtureService {

    @Inject
    private FixtureDAO dao;

    /**
     * Monta o nome da luminária com zeros à esquerda de acordo com o tamanho do número
     * 
     * @param prefix
     * @param nextIndex
     * @param indexLength
     * @return nome da luminária
     */
    private String getFixtureName(String prefix, int nextIndex, int indexLength) {
        // Left-pads with zeros to indexLength, but never cuts a longer number short. For example,
        // prefix "Led", nextIndex 8 and indexLength 2 give "Led08"; nextIndex 100 with indexLength
        // 2 gives "Led100".
        String n = "000000000000000".concat(String.valueOf(nextIndex));
        return  prefix + n.substring(n.length() - Math.max(indexLength, String.valueOf(nextIndex).length()), n.length());
    }
    
    /**
     * Duplicate a existing fixture
     *
     * @param fixture
     */
    public void duplicate(Fixture fixture) {
        // The id is cleared so that the same object, after its fields change, is stored as a new
        // record.
        fixture.setId(null);
        
        // For example, a fixture at channel 10 with 3 channels gives c = 13. If the block 13..15
        // would pass DMX_CHANNEL_COUNT, the copy moves to channel 1 of the next universe.
        int c = fixture.getDmxChannel() + fixture.getChannelCount();
        if (c + fixture.getChannelCount() - 1 > ArqDefaults.DMX_CHANNEL_COUNT) {
            c = 1;
            fixture.setUniverse(fixture.getUniverse() + 1);
        }
        fixture.setDmxChannel(c);
        
        // matches() needs the whole name to be non-digits followed by digits. "Spot07" matches,
        // but "Spot", "7Spot" and "Spot7a" do not.
        Matcher matcher = Pattern.compile("(\\D+)(\\d+)").matcher(fixture.getName());
        
        if (matcher.matches()) {
            String prefix = matcher.group(1);
            int indexLength = matcher.group(2).length();
            int index = Integer.parseInt(matcher.group(2));
            int nextIndex = index + 1;
            
            // Moves to the next number until a name is free, and widens the padding when the
            // number gains a digit. For example, "L9" becomes "L10".
            while (dao.existsName(getFixtureName(prefix, nextIndex, indexLength))) {
                nextIndex++;
                int l = String.valueOf(nextIndex).length();
                if (l > indexLength) {
                    indexLength = l;
                }
            }
            
            fixture.setName(getFixtureName(prefix, nextIndex, indexLength));
        } else {
            fixture.setName(fixture.getName() + "2");        
        }
        
        dao.persist(fixture);
    }
    
}

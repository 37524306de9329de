/*
 * Carries one pricing plan as a mutable bag of boxed values, so every field can be null when a
 * source leaves it out. The step fields hold a first count and step price, a second count and step
 * price, and a last step price. The other fields hold a caution amount, a fixedSteps flag, a
 * description, and the per-item prices for wheels, seat, electronics, other, stolen and insurance.
 * The class does no arithmetic itself. ReservationDto.setPlace picks the first pricing of a
 * parking group, and RentalCreationDto reads its id.
 */
package com.cyrivio.smaiver.core.api.dto;

public class PricingDto {
    private Long id;
    private String name;
    /**
     * Counts are Integer and prices are Double, so callers must check for null before unboxing
     * them.
     */
    private Integer firstStepsCount;
    private Double firstStepsStepPrice;
    private Integer secondStepsCount;
    private Double secondStepsStepPrice;
    private Double cautionAmount;
    private Boolean fixedSteps;
    private String description;
    private Double wheelsPrice;
    private Double seatPrice;
    private Double electronicsPrice;
    private Double otherPrice;
    private Double stolenPrice;
    private Double insurancePrice;
    private Double lastStepsStepPrice;

    /**
     * Leaves every field null.
     */
    public PricingDto() {
    }

    /**
     * Sets only the id, name, counts and step prices; cautionAmount, fixedSteps, description and
     * all the per-item prices stay null.
     */
    public PricingDto(Long id, String name, Integer firstStepsCount, Double firstStepsStepPrice, Integer secondStepsCount, Double secondStepsStepPrice, Double lastStepsStepPrice) {
        this.id = id;
        this.name = name;
        this.firstStepsCount = firstStepsCount;
        this.firstStepsStepPrice = firstStepsStepPrice;
        this.secondStepsCount = secondStepsCount;
        this.secondStepsStepPrice = secondStepsStepPrice;
        this.lastStepsStepPrice = lastStepsStepPrice;
    }

    /**
     * RentalCreationDto unboxes this into a primitive long, so a null id makes that constructor
     * throw NullPointerException.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getFirstStepsCount() {
        return firstStepsCount;
    }

    public void setFirstStepsCount(Integer firstStepsCount) {
        this.firstStepsCount = firstStepsCount;
    }

    public Double getFirstStepsStepPrice() {
        return firstStepsStepPrice;
    }

    public void setFirstStepsStepPrice(Double firstStepsStepPrice) {
        this.firstStepsStepPrice = firstStepsStepPrice;
    }

    public Integer getSecondStepsCount() {
        return secondStepsCount;
    }

    public void setSecondStepsCount(Integer secondStepsCount) {
        this.secondStepsCount = secondStepsCount;
    }

    public Double getSecondStepsStepPrice() {
        return secondStepsStepPrice;
    }

    public void setSecondStepsStepPrice(Double secondStepsStepPrice) {
        this.secondStepsStepPrice = secondStepsStepPrice;
    }

    public Double getCautionAmount() {
        return cautionAmount;
    }

    public void setCautionAmount(Double cautionAmount) {
        this.cautionAmount = cautionAmount;
    }

    /**
     * Returns a Boolean that may be null; using it directly in an if or a boolean expression
     * unboxes it and throws NullPointerException when it is unset.
     */
    public Boolean getFixedSteps() {
        return fixedSteps;
    }

    public void setFixedSteps(Boolean fixedSteps) {
        this.fixedSteps = fixedSteps;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Double getWheelsPrice() {
        return wheelsPrice;
    }

    public void setWheelsPrice(Double wheelsPrice) {
        this.wheelsPrice = wheelsPrice;
    }

    public Double getSeatPrice() {
        return seatPrice;
    }

    public void setSeatPrice(Double seatPrice) {
        this.seatPrice = seatPrice;
    }

    public Double getElectronicsPrice() {
        return electronicsPrice;
    }


    public void setElectronicsPrice(Double electronicsPrice) {
        this.electronicsPrice = electronicsPrice;
    }

    public Double getOtherPrice() {
        return otherPrice;
    }

    public void setOtherPrice(Double otherPrice) {
        this.otherPrice = otherPrice;
    }

    public Double getStolenPrice() {
        return stolenPrice;
    }

    public void setStolenPrice(Double stolenPrice) {
        this.stolenPrice = stolenPrice;
    }

    public Double getInsurancePrice() {
        return insurancePrice;
    }

    public void setInsurancePrice(Double insurancePrice) {
        this.insurancePrice = insurancePrice;
    }

    /**
     * Unlike most optional fields, this one is set by the seven-argument constructor.
     */
    public Double getLastStepsStepPrice() {
        return lastStepsStepPrice;
    }

    public void setLastStepsStepPrice(Double lastStepsStepPrice) {
        this.lastStepsStepPrice = lastStepsStepPrice;
    }
}
